package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.commands;

import com.google.inject.Provider;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.VMapItemRowForm;

/**
 * Класс команды редактирование значения в справчник VMap.
 */
public class VMapEditRowCommand<C extends ValueMapItemContext>
        implements ClosureCommand<Map<String, Object>>
{
    /** Провайдер формы редактирования данных. */
    @Inject
    private Provider<VMapItemRowForm<C>> formProvider;

    /** Сервис для работы с объектами. */
    @Inject
    ObjectService objectService;

    /** Конвертер для получения списка для FS */
    @Inject
    VMapRowSetConverter<C> rowSetConverter;

    /** Контекст редактируемих данных. */
    private C context;

    /** {@inheritDoc} */
    @Override
    public void execute(Map<String, Object> object)
    {
        // The row map is handed to the form directly, not copied, so edits in the form may change
        // the stored row.
        Map<String, Object> values = object;

        VMapItemRowForm<C> form = formProvider.get();
        // Precondition: setContext was called first; otherwise the form gets a null context.
        form.init(context, values);
        form.bind();
    }

    /** {@inheritDoc} */
    @Override
    public void execute()
    {
    }

    /** {@inheritDoc} */
    @Override
    public boolean isPossible(Object obj)
    {
        return true;
    }

    /**
     * @param context контекст формы редактирования
     */
    public VMapEditRowCommand<C> setContext(C context)
    {
        this.context = context;
        return this;
    }
}

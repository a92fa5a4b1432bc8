/*
 * Toolbar command for adding a row. On execute it gets a row form from the provider, initialises
 * it with the parameter's value and an empty map of field values, and binds it. It supplies no
 * icon and no image code.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.commands;

import com.google.common.collect.Maps;
import com.google.gwt.resources.client.ImageResource;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.VMapItemRowForm;

/**
 * Класс команды добавления значения в справчник VMap.
 */
public class VMapAddRowCommand<C extends ValueMapItemContext>
        extends BaseCommandImpl<C, Void>
{
    /** Провайдер формы редактирования данных. */
    @Inject
    private Provider<VMapItemRowForm<C>> formProvider;

    /**
     * Создает новый экземпляр
     * 
     * @param param контекст ксоманды
     */
    @Inject
    public VMapAddRowCommand(@Assisted CommandParam<C, Void> param)
    {
        super(param);
    }

    /** {@inheritDoc} */
    @Override
    public void execute(CommandParam<C, Void> param)
    {
        VMapItemRowForm<C> form = formProvider.get();
        // An empty mutable map makes the form start with no field values, unlike the edit command,
        // which passes the existing row map.
        form.init(param.getValue(), Maps.<String, Object> newHashMap());
        form.bind();
    }

    /**
     *  Иконки
     */
    @Override
    protected String getMultiImageCode()
    {
        // Null here means no multi-image code is used for this command.
        return null;
    }

    /**
     * Иконки
     */
    @Override
    public ImageResource getIcon()
    {
        return null;
    }
}

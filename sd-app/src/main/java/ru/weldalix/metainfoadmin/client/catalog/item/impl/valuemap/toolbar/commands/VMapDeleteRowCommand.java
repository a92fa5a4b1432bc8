/*
 * Deletes one row of a value-map catalog item after the user confirms. On yes, it removes the row
 * from the item's rowSet list, converts the remaining rows for the server and saves them through
 * the object service. On success it fires a refresh command on the context's event bus. setContext
 * must be called before execute, since the callback reads the context.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.commands;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;

/**
 * Класс команды удаления значения в справчник VMap.
 */
public class VMapDeleteRowCommand<C extends ValueMapItemContext>
        implements ClosureCommand<Map<String, Object>>
{
    /** Сервис для работы с объектами. */
    @Inject
    ObjectService objectService;

    /** Конвертер для получения списка для FS */
    @Inject
    VMapRowSetConverter<C> rowSetConverter;

    /** Хелпер для работы с диалоговыми окнами */
    @Inject
    private Dialogs dialogs;

    /** Сообщения. */
    @Inject
    private CommonMessages messages;

    /** Контекст редактируемих данных. */
    private C context;

    /** {@inheritDoc} */
    @Override
    public void execute(final Map<String, Object> object)
    {
        // Nothing changes until the user answers yes; the dialog callback does all the work.
        dialogs.question(messages.confirmDelete(), messages.confirmDeleteValueMapRow(),
                new DialogCallback()
                {
                    @Override
                    protected void onYes(final Dialog dialog)
                    {
                        // The cast expects rowSet to hold a list of row maps; the converter reads
                        // this same property next.
                        @SuppressWarnings("unchecked")
                        List<Map<String, Object>> rowSet = (List<Map<String, Object>>) context.getCatalogItem().getProperty("rowSet");
                        // Removal goes by equals, so the first row equal to the given map is
                        // dropped; if none matches, the list stays as it was and is saved
                        // unchanged.
                        rowSet.remove(object);

                        MapProperties ps = new MapProperties();
                        // The converter reads rowSet from the context again, so it must run after
                        // the removal to send the shortened list.
                        ps.setProperty("rowSet", rowSetConverter.convert(context));

                        objectService.editObject(context.getCatalogItem(), ps,
                                new BasicCallback<DtObject>(context.getDisplay())
                                {
                                    @Override
                                    protected void handleSuccess(DtObject response)
                                    {
                                        // Refresh fires only after the server has accepted the
                                        // edit.
                                        context.getEventBus().fireEvent(new PresenterCommandEvent("refresh"));
                                    }
                                });

                        // The dialog closes right away, without waiting for the server reply.
                        dialog.hide();
                    }
                });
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
    public VMapDeleteRowCommand<C> setContext(C context)
    {
        this.context = context;
        return this;
    }
}

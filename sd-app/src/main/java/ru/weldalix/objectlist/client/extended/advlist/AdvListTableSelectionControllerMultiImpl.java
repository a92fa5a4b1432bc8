/*
 * Handles multiple-choice selection. It adds a checkbox column with a header checkbox and keeps
 * that header's "select all" value in step with the list's actions through two local-bus events. A
 * set event writes the header value, and a get event copies it back into the event. The handlers
 * are registered in addSelectionColumn, so each call adds another pair, and unbind removes every
 * recorded registration.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.cellview.client.Column;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.extended.advlist.columns.selection.AdvListColumnCheckBoxHeader;

/**
 * Управление механизмом выделенных строк для множественного выбора 
 */
public class AdvListTableSelectionControllerMultiImpl extends AdvListTableSelectionControllerImpl
        implements
        SetSelectAllObjectsHandler, // Слушатель события установки режима "выбрать все" в действиях
        GetSelectAllObjectsHandler // Слушатель события получения значения "выбрать все" для действия
{
    @Inject
    private AdvListColumnCheckBoxHeader checkBoxHeader;
    /**
     * Holds the registrations made by addSelectionColumn so that unbind can remove them.
     */
    private List<HandlerRegistration> handlerRegistrations = Lists.newArrayList();

    @Override
    public void addSelectionColumn()
    {
        Column<DtObject, ?> column = checkBoxColumnProvider.get();
        table.addColumn(column, checkBoxHeader);
        handlerRegistrations.add(contextEventBus.addHandler(SetSelectAllObjectsEvent.getType(), this));
        handlerRegistrations.add(contextEventBus.addHandler(GetSelectAllObjectsEvent.getType(), this));
    }

    @Override
    public void onGetSelectAllObjects(GetSelectAllObjectsEvent event)
    {
        // Writes the header checkbox value into the event; the code that fired it then reads the
        // value back through selectAll().
        event.setSelectAll(checkBoxHeader.getValue());
    }

    @Override
    public void onSelectAllObjects(SetSelectAllObjectsEvent event)
    {
        checkBoxHeader.setValue(event.selectAll());
    }

    @Override
    public void unbind()
    {
        for (HandlerRegistration hr : handlerRegistrations)
        {
            hr.removeHandler();
        }
    }
}

/*
 * Header for the selection column. When its checkbox is toggled, it sends a select-all or
 * deselect-all for the rows currently shown in the table over the list's local event bus. It then
 * redraws the table so each row cell reads its state again.
 */
package ru.weldalix.objectlist.client.extended.advlist.columns.selection;

import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.CheckboxHeader;
import ru.weldalix.core.client.widgets.DtoCellTableImpl;
import ru.weldalix.objectlist.client.extended.advlist.AdvListSelectAllEvent;

/**
 * Заголовок для колонки чекбоксов
 */
public class AdvListColumnCheckBoxHeader extends CheckboxHeader
{
    private class SelectAllHeaderValueUpdater implements ValueUpdater<Boolean>
    {
        @Override
        public void update(Boolean value)
        {
            // Only the table's visible items go into the event, so rows that are not currently
            // shown are left out of the select-all.
            localEventBus.fireEvent(new AdvListSelectAllEvent(value, table.asWidget().getVisibleItems()));
            //принудительно перерисовываем, чтобы выбранные колонки сразу обновили свои отображения
            table.asWidget().redraw();
        }
    }

    @Inject
    @Named("listLocalEventBus")
    private EventBus localEventBus;
    @Inject
    @Named("extendedListTable")
    private DtoCellTableImpl table;

    @Inject
    public AdvListColumnCheckBoxHeader(AdvListColumnCheckBoxCell cell)
    {
        super(cell);
        setUpdater(new SelectAllHeaderValueUpdater());
    }
}

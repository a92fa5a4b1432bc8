/*
 * Decides how table cell events change row selection. Only a click inside a column that is an
 * AdvListSelectionColumn toggles that row; every other event is ignored. Existing selection is
 * never cleared first, so selected rows accumulate across clicks.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.user.cellview.client.AbstractCellTable;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.DefaultSelectionEventManager.SelectAction;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.extended.advlist.columns.selection.AdvListSelectionColumn;

/**
 * Преобразователь событий таблицы в действия выбора строк: выбор строки переключается только
 * нажатием в колонке выбора, остальные события выбор не меняют.
 */
public class AdvListEventTranslator implements DefaultSelectionEventManager.EventTranslator<DtObject>
{
    @Override
    public boolean clearCurrentSelection(CellPreviewEvent<DtObject> event)
    {
        // Returning false keeps the existing selection, so clicking a second row adds it instead
        // of replacing the first.
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public SelectAction translateSelectionEvent(CellPreviewEvent<DtObject> event)
    {
        // Non-click events and displays that are not cell tables cannot be mapped to a column, so
        // they leave the selection unchanged.
        if (!"click".equals(event.getNativeEvent().getType()) || !(event.getDisplay() instanceof AbstractCellTable))
        {
            return SelectAction.IGNORE;
        }
        AbstractCellTable<DtObject> table = (AbstractCellTable<DtObject>)event.getDisplay();
        int column = event.getColumn();
        // The bounds check keeps getColumn from being called with an index outside the table, such
        // as -1 or an index equal to the column count.
        if (column >= 0 && column < table.getColumnCount() && table.getColumn(column) instanceof AdvListSelectionColumn)
        {
            return SelectAction.TOGGLE;
        }
        return SelectAction.IGNORE;
    }
}

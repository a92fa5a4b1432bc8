/*
 * A cell table over items that carry a code. It can switch every column that implements HasEnabled
 * on or off in one call, and it can tag each visible row's element with that row's item code as a
 * debug id.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.client.ui.HasEnabled;

import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.HasCode;

public class CellTableWithHasEnabledColumnsAndRowsId<T extends HasCode> extends CellTable<T>
{
    public CellTableWithHasEnabledColumnsAndRowsId(int pageSize, Resources resources)
    {
        super(pageSize, resources);
        // Keyboard selection is turned off, so keys neither move a focused row nor select rows.
        setKeyboardSelectionPolicy(KeyboardSelectionPolicy.DISABLED);
    }

    /**
     * Устанавливает enable / disable для каждой колонки, реализующей HasEnabled
     */
    public void setColumnEnabled(boolean enable)
    {
        for(int i = 0; i < getColumnCount(); i++)
        {
            Column<T, ?> column = getColumn(i);
            // Columns that do not implement HasEnabled are left unchanged.
            if(column instanceof HasEnabled)
            {
                ((HasEnabled)column).setEnabled(enable);
            }
        }
    }

    public void setRowsIds()
    {
        for(int i = 0; i < getVisibleItemCount(); i++)
        {
            // Row element i and visible item i share an index, so each row gets its own item's
            // code. Call this after the current page is rendered so the rows match the items.
            DebugIdBuilder.setId(getRowElement(i), getVisibleItem(i).getCode());
        }
    }

}

/*
 * On hover, this grid highlights the header cell of the hovered column, but never the first or
 * last column.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.grid;

import com.google.gwt.user.client.ui.RowItemImpl;
import com.google.gwt.user.client.ui.UIObject;

import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseGrid;

public class RolesGroupsGrid extends AccessMatrixBaseGrid
{
    /**
     * При наведении подсвечивает заголовок столбца, в котором находится фокус
     */
    @Override
    protected void hoverCell(RowItemImpl row, int index, boolean hover)
    {
        // With 5 header cells, only indices 1 to 3 are highlighted.
        if (index > 0 && index < headerRow.getCellCount() - 1)
        {
            UIObject.setStyleName(headerRow.getCellElement(index), "hover", hover);
        }
    }
}

/*
 * Access matrix grid that limits hover effects. The header highlight goes only to columns after
 * the name column and before the two trailing cells. The active state goes to three-state
 * checkboxes in column 0 and in those middle columns, and never to the header row itself.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.grid;

import com.google.gwt.user.client.ui.RowItemImpl;
import com.google.gwt.user.client.ui.UIObject;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.widgets.ThreeStateCheckBox;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseGrid;

public class AccessMatrixGrid extends AccessMatrixBaseGrid
{
    @Override
    protected void hoverCell(RowItemImpl row, int index, boolean hover)
    {
        if (index > 1 && index < headerRow.getCellCount() - 2)
            UIObject.setStyleName(headerRow.getCellElement(index), "hover", hover);
        if (index >= 0 && index != 1 && index < headerRow.getCellCount() - 2 && row != null && row != headerRow)
        {
            Widget cb = row.getCellFirstWidget(index);
            if (cb instanceof ThreeStateCheckBox)
                ((ThreeStateCheckBox)cb).setActive(hover);
        }
    }
}

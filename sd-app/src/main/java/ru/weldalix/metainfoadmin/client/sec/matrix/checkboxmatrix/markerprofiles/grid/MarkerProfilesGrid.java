/*
 * Highlights a matrix row's checkbox cell while the pointer is over it, by setting the active
 * state of the three-state checkbox in column 1.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles.grid;

import com.google.gwt.user.client.ui.RowItemImpl;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.widgets.ThreeStateCheckBox;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseGrid;

/**
 * Табличка для отображения содержимого, которая используется для этой матрицы
 */
public class MarkerProfilesGrid extends AccessMatrixBaseGrid
{
    @Override
    protected void hoverCell(RowItemImpl row, int index, boolean hover)
    {
        // курсор над ячейкой с чекбоксом
        if (index == 1 && row != null)
        {            
            // A null widget or any other widget type fails the instanceof test, so hovering such a
            // cell changes nothing.
            Widget cb = row.getCellFirstWidget(index);
            if (cb instanceof ThreeStateCheckBox)
                ((ThreeStateCheckBox)cb).setActive(hover);
        }
    }
}

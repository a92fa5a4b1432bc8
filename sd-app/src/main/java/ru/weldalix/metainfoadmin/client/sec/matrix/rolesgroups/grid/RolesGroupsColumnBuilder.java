/*
 * Adds one matrix column per roles group, sets each finished column to 90px wide, and reports one
 * column more than there are registered column codes.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.grid;

import com.google.common.collect.BiMap;
import com.google.gwt.user.client.ui.RowItemImpl;

import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseCellFactory;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseColumnBuilder;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseGrid;

public class RolesGroupsColumnBuilder extends AccessMatrixBaseColumnBuilder
{
    public RolesGroupsColumnBuilder(BiMap<String, RowItemImpl> rows, BiMap<String, Integer> cols, AccessMatrixBaseGrid grid,
            RowItemImpl headerRow, AccessMatrixBaseCellFactory cellFactory)
    {
        super(rows, cols, grid, headerRow, cellFactory);
    }

    @Override
    public void finish(String title)
    {
        super.finish(title);
        grid.setColumnWidth(idx, "90px");
    }

    @Override
    protected int getColumnCount()
    {
        // The count is one more than the codes in cols, so three group columns give 4.
        return cols.size() + 1;
    }
}

/*
 * Builds one profile column on top of the base column builder. start puts a three-state checkbox
 * for the column into the checkbox header row. finish gives the new column an 88px width and
 * shifts the existing widths one column right. The column count leaves out the header row's two
 * trailing cells.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.grid;

import com.google.common.collect.BiMap;
import com.google.gwt.user.client.ui.RowItemImpl;

import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseCellFactory;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseColumnBuilder;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseGrid;

/**
 * Построитель колонки профилей матрицы
 *
 */
public class AccessMatrixColumnBuilder extends AccessMatrixBaseColumnBuilder
{
    /**
     * строка заголовка колонок
     */
    private final RowItemImpl checkBoxHeaderRow;

    /**
     * @param rows - мапа строк
     * @param cols - мапа колонок
     * @param headerRow - строка заголовка матрицы
     * @param cellFactory - фабрика для создания ячеек матрицы
     */
    public AccessMatrixColumnBuilder(BiMap<String, RowItemImpl> rows, BiMap<String, Integer> cols, AccessMatrixBaseGrid grid,
            RowItemImpl headerRow, AccessMatrixBaseCellFactory cellFactory, RowItemImpl checkBoxHeaderRow)
    {
        super(rows, cols, grid, headerRow, cellFactory);
        this.checkBoxHeaderRow = checkBoxHeaderRow;
    }

    /**
     * @see AccessMatrixBaseColumnBuilder#finish(String)
     */
    @Override
    public void finish(String title)
    {
        super.finish(title);
        insertColumnWidth(idx, "88px");
    }

    /**
     * @see AccessMatrixBaseColumnBuilder#start(String)
     */
    @Override
    public void start(String columnCode)
    {
        super.start(columnCode);
        // Uses idx as it stands after super.start, so the header checkbox sits in the same column
        // as the profile's cells.
        cellFactory.prepareStartRowCell(checkBoxHeaderRow, idx, "profile-" + columnCode);
    }

    @Override
    protected int getColumnCount()
    {
        // The two trailing header cells are not counted; 6 header cells give 4.
        return headerRow.getCellCount() - 2;
    }

    private void insertColumnWidth(int idx, String width)
    {
        // Walks from the last column down, so each width is copied before it is overwritten. With
        // three columns of widths 44, 270 and 44 and idx 2, the result is 44, 270, 88, 44.
        for (int i = grid.getColumnCount() - 1; i >= idx; i--)
        {
            grid.setColumnWidth(i + 1, grid.getColumnWidth(i));
        }
        grid.setColumnWidth(idx, width);
    }

}

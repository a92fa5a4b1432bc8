package ru.weldalix.metainfoadmin.client.sec.matrix.grid;

import com.google.common.collect.BiMap;
import com.google.gwt.user.client.ui.RowItemImpl;

/**
 * Билдер для построения строки
 *
 */
public class AccessMatrixBaseRowBuilder extends AccessMatrixBaseLineBuilder
{
    /**
     *  Строка, которая сейчас находится в работе
     */
    protected RowItemImpl row = null;

    protected AccessMatrixBaseRowBuilder(BiMap<String, RowItemImpl> rows, BiMap<String, Integer> cols,
            AccessMatrixBaseGrid grid, RowItemImpl headerRow,
            AccessMatrixBaseCellFactory cellFactory)
    {
        super(rows, cols, grid, headerRow, cellFactory);
    }

    /**
     * Начало формирования строки
     *
     * @param rowCode  - код элемента
     * @param parentRowCode - код родительского элемента
     */
    public void start(String rowCode, String parentRowCode)
    {
        this.lineCode = rowCode;
        // A parent code that is unknown, or the empty string, gives no parent row, so the row is
        // added at top level.
        RowItemImpl parentRow = parentRowCode != null ? rows.get(parentRowCode) : null;
        this.row = parentRow != null ? parentRow.addRow() : grid.addContentRow();

        // The row gets as many cells as the header row has at this moment. Columns added later are
        // filled in by addColumnCells.
        row.insertCells(0, headerRow.getCellCount());

        cellFactory.formatRow(row);
    }
}

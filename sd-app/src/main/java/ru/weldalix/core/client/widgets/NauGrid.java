package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.Grid;

/**
 * Таблица с возможностью объединять ячейки строки и удалять ячейки
 */
public class NauGrid extends Grid
{
    /**
     * Форматтер ячеек, который умеет объединять ячейки
     */
    public class NauCellFormatter extends CellFormatter
    {
        /**
         * Объединить ячейку с соседними по горизонтали
         */
        public void setColSpan(int row, int column, int colSpan)
        {
            // ensureElement creates the cell if it is missing. With setColSpan(0, 0, 2), cell 0
            // covers two columns.
            ensureElement(row, column).setPropertyInt("colSpan", colSpan);
        }
    }

    private final NauCellFormatter nauCellFormatter;

    public NauGrid()
    {
        super();
        nauCellFormatter = new NauCellFormatter();
        // This replaces the Grid formatter, so getCellFormatter and getNauCellFormatter return the
        // same object.
        setCellFormatter(nauCellFormatter);
    }

    public NauGrid(int rows, int columns)
    {
        super(rows, columns);
        nauCellFormatter = new NauCellFormatter();
        setCellFormatter(nauCellFormatter);
    }

    /**
     * Число ячеек строки берётся из самой строки: удалённые ячейки в нём не считаются
     */
    @Override
    public int getCellCount(int row)
    {
        // Grid reports the same column count for every row; counting DOM cells instead keeps it
        // right after removeCell. For example, 3 columns with one cell removed gives 2.
        return getDOMCellCount(row);
    }

    public NauCellFormatter getNauCellFormatter()
    {
        return nauCellFormatter;
    }

    @Override
    public void removeCell(int row, int column)
    {
        super.removeCell(row, column);
    }
}

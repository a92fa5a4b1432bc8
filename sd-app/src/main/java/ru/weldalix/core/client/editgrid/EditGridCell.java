/*
 * Value object for one grid cell, identified by its row and column numbers. Its fields are public
 * and mutable, so a cell must not be changed while it is a key in a hash-based collection.
 */
package ru.weldalix.core.client.editgrid;

/**
 * Ячейка редактируемой таблицы: номера строки и столбца
 */
public class EditGridCell
{
    public int row;
    public int column;

    public EditGridCell(int row, int column)
    {
        this.row = row;
        this.column = column;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof EditGridCell))
        {
            return false;
        }
        EditGridCell other = (EditGridCell)obj;
        return row == other.row && column == other.column;
    }

    @Override
    public int hashCode()
    {
        // Example: row 2, column 5 gives 31*2+5 = 67. Cells (0,31) and (1,0) both hash to 31, and
        // equals() tells them apart.
        return 31 * row + column;
    }
}

/*
 * Holds a band, which is a fixed number of columns each created empty by the constructor. Callers
 * fill them through getColumn, and LayoutBuilder.createHorizontal renders them as one row.
 */
package ru.weldalix.core.client.layout;

import java.util.ArrayList;

import ru.weldalix.core.client.mvp.Presenter;

/**
 * Лента из нескольких колонок с виджетами.
 * 
 */
public class Band<T extends Presenter>
{
    ArrayList<Column<T>> columns;

    public Band(int size)
    {
        // The list is sized to the requested count, and each slot gets its own Column, so a band
        // of 2 starts with two empty columns.
        columns = new ArrayList<Column<T>>(size);
        for (int i = 0; i < size; i++ )
        {
            columns.add(new Column<T>());
        }
    }

    /**
     * Возвращает количество колонок в ленте.
     * 
     * @return
     */
    public int getColCount()
    {
        return columns.size();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..getColCount()-1.
     */
    public Column<T> getColumn(int index)
    {
        return columns.get(index);
    }

    public ArrayList<Column<T>> getColumns()
    {
        return columns;
    }

}

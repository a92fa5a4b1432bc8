/*
 * Keeps an ordered, growable list of presenters for one column. LayoutBuilder.createVerticalLine
 * stacks their widgets in this order.
 */
package ru.weldalix.core.client.layout;

import java.util.ArrayList;

import ru.weldalix.core.client.mvp.Presenter;

/**
 * Колонка с виджетами.
 * 
 */
public class Column<T extends Presenter>
{
    ArrayList<T> presenters = new ArrayList<T>();

    public void add(T presenter)
    {
        presenters.add(presenter);
    }

    /**
     * Returns null instead of throwing when the column is empty. getLast behaves the same way.
     */
    public T getFirst()
    {
        return !presenters.isEmpty() ? presenters.get(0) : null;
    }

    public T getLast()
    {
        return !presenters.isEmpty() ? presenters.get(presenters.size() - 1) : null;
    }

    /**
     * Returns the live list, so changes made by callers change this column.
     */
    public ArrayList<T> getPresenters()
    {
        return presenters;
    }


    /**
     * Removes only the first equal occurrence, so a presenter added twice stays once.
     */
    public void remove(T presenter)
    {
        presenters.remove(presenter);
    }

    public int size()
    {
        return presenters.size();
    }
}

/*
 * Base HasCell whose part shows the row value itself and has no field updater.
 */
package ru.weldalix.core.client.widgets.tree.hascell.content;

import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.cell.client.HasCell;
import com.google.gwt.view.client.MultiSelectionModel;

/**
 * Класс-обертка для ячейки для обработки в {@link MultiCellTree}
 */
public abstract class ValueCellTreeContentHasCell<T, M extends MultiSelectionModel<T>> implements HasCell<T, T>
{
    @Override
    public FieldUpdater<T, T> getFieldUpdater()
    {
        return null;
    }

    @Override
    public T getValue(T object)
    {
        // Identity mapping, so the inner cell receives the whole row object.
        return object;
    }
}

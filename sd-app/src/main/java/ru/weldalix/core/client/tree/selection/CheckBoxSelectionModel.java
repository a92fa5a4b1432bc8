package ru.weldalix.core.client.tree.selection;

import com.google.gwt.view.client.SelectionModel;

/**
 * Selection model that decides per object whether a checkbox is drawn.
 */
public interface CheckBoxSelectionModel<T> extends SelectionModel<T>
{
    /**
     * Имеет ли чекбокс для данного объекта
     */
    public boolean hasCheckBox(T object);
}

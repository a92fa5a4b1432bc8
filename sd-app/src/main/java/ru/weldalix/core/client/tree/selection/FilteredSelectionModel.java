/*
 * Selection model that can report whether an item may be selected at all, separately from whether
 * it is currently selected.
 */
package ru.weldalix.core.client.tree.selection;

import com.google.gwt.view.client.SelectionModel;

public interface FilteredSelectionModel<T> extends SelectionModel<T>
{

    public abstract boolean isSelectable(T item);

}

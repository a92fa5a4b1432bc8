/*
 * Converts a tree view model's current selection to a value of type T and back; callers may pass
 * null when setting.
 */
package ru.weldalix.core.client.tree.adapter;

import com.google.gwt.view.client.SelectionModel;

import javax.annotation.Nullable;

import ru.weldalix.core.client.tree.view.ITreeViewModel;

public interface HasValueAdapter<O, T, M extends SelectionModel<O>>
{
    T getValue(ITreeViewModel<O, M> model);

    void setValue(ITreeViewModel<O, M> model, @Nullable T value);
}

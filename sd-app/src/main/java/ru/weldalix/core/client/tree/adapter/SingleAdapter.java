/*
 * Maps a single-selection model to one value. The model's value converter translates in both
 * directions, so the selected object and the exposed value may differ.
 */
package ru.weldalix.core.client.tree.adapter;

import com.google.gwt.view.client.SingleSelectionModel;

import ru.weldalix.core.client.tree.view.ITreeViewModel;

public class SingleAdapter<T, M extends SingleSelectionModel<T>> implements HasValueAdapter<T, T, M>
{
    @Override
    public T getValue(ITreeViewModel<T, M> model)
    {
        T object = model.getSelectionModel().getSelectedObject();
        // The selected object is converted before it is returned, for example from a wrapper node
        // back to the plain value.
        return model.getValueConverter().fromSelection(object);
    }

    @Override
    public void setValue(ITreeViewModel<T, M> model, T value)
    {
        value = model.getValueConverter().toSelection(value);
        // SingleSelectionModel drops the previous selection when a new object is selected, so no
        // explicit clear is needed.
        model.getSelectionModel().setSelected(value, true);
    }
}

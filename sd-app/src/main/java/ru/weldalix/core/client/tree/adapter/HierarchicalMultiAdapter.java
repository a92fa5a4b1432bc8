/*
 * Multi adapter for hierarchical selection models. It replaces the whole selection in one call
 * instead of selecting items one at a time.
 */
package ru.weldalix.core.client.tree.adapter;

import java.util.Collection;

import ru.weldalix.core.client.tree.selection.HierarchicalMultiSelectionModel;
import ru.weldalix.core.client.tree.view.ITreeViewModel;

public class HierarchicalMultiAdapter<T, M extends HierarchicalMultiSelectionModel<T>> extends MultiAdapter<T, M>
{
    @Override
    public void setValue(ITreeViewModel<T, M> model, Collection<T> value)
    {
        // After clearing, the whole collection goes to the model's setValue. The per-item loop and
        // the ANY_SET handling of MultiAdapter are not used here.
        model.getSelectionModel().clear();
        model.getSelectionModel().setValue(value);
    }
}

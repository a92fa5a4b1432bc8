/*
 * Maps a multi-selection model to a collection value. It supports an "any" option when the model
 * is a SelectionModelWithAnyOption. When that model's any item is selected, getValue reports
 * ANY_SET. When setValue receives a value equal to ANY_SET, only the any item gets selected. Any
 * other value replaces the selection item by item.
 */
package ru.weldalix.core.client.tree.adapter;

import com.google.gwt.view.client.MultiSelectionModel;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.ContainsAnySet;
import ru.weldalix.core.client.tree.selection.SelectionModelWithAnyOption;
import ru.weldalix.core.client.tree.view.ITreeViewModel;

public class MultiAdapter<T, M extends MultiSelectionModel<T>> implements HasValueAdapter<T, Collection<T>, M>
{
    /**
     * Public per-instance marker set; setValue compares the incoming value against it with equals.
     */
    public final Set<T> ANY_SET = new ContainsAnySet();

    @Override
    public Collection<T> getValue(ITreeViewModel<T, M> model)
    {
        Set<T> value = model.getSelectionModel().getSelectedSet();
        T any = extractAnyOption(model);
        if (any != null)
        {
            // Selection of the any item wins even when other items are also selected; the caller
            // then sees ANY_SET instead of the real set.
            return value.contains(any) ? ANY_SET : value;

        }
        return value;
    }

    @Override
    public void setValue(ITreeViewModel<T, M> model, @Nullable Collection<T> value)
    {
        M selectionModel = model.getSelectionModel();
        // Clearing first makes setValue a replacement, not a merge with the earlier selection.
        selectionModel.clear();
        if (ANY_SET.equals(value))
        {
            T any = extractAnyOption(model);
            if (any == null)
            {
                // The model has no any option, so an ANY_SET value leaves the selection empty.
                return;
            }
            selectionModel.setSelected(any, true);
        }
        else
        {
            if (value == null)
            {
                // Null leaves the selection cleared.
                return;
            }
            for (T item : value)
                selectionModel.setSelected(item, true);
        }
    }

    private T extractAnyOption(ITreeViewModel<T, M> model)
    {
        M selectionModel = model.getSelectionModel();
        // Only a SelectionModelWithAnyOption supplies an any item; otherwise null is returned and
        // the any handling is skipped.
        if (selectionModel instanceof SelectionModelWithAnyOption)
        {
            @SuppressWarnings("unchecked")
            SelectionModelWithAnyOption<T> decorator = (SelectionModelWithAnyOption<T>) selectionModel;
            return decorator.getAny();
        }
        return null;
    }
}

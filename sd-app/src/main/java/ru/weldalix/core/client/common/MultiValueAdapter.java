/*
 * Exposes a set selection model as a value holder, so a multi-select list can be read and written
 * as a collection. Reads return the model's selected set; writes replace the whole selection. Both
 * go through getSelectionModel, which subclasses use to reach the same model.
 */
package ru.weldalix.core.client.common;

import com.google.gwt.user.client.TakesValue;
import com.google.gwt.view.client.SetSelectionModel;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Адаптер для списка с множественным выбором, реализующий интерфейс TakesValue.
 *
 * @param <T> - тип объекта SelectionModel
 */
public class MultiValueAdapter<T> implements TakesValue<Collection<T>>
{
    @Nullable
    private SetSelectionModel<T> selectionModel;

    public MultiValueAdapter(@Nullable SetSelectionModel<T> selectionModel)
    {
        this.selectionModel = selectionModel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<T> getValue()
    {
        return getSelectionModel().getSelectedSet();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(Collection<T> value)
    {
        SetSelectionModel<T> selModel = getSelectionModel();
        // Cleared first so that setting a value replaces the selection instead of merging with it.
        selModel.clear();
        if(value == null)
        {
            // A null value therefore leaves nothing selected.
            return;
        }
        for(T element : value)
        {
            selModel.setSelected(element, true);
        }
    }

    @Nonnull
    protected SetSelectionModel<T> getSelectionModel()
    {
        return selectionModel;
    }
}

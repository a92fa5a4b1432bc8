/*
 * Lets a single-selection model act as a TakesValue: reading returns the selected object and
 * writing selects the given one.
 */
package ru.weldalix.core.client.common;

import com.google.gwt.user.client.TakesValue;
import com.google.gwt.view.client.SingleSelectionModel;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import ru.weldalix.core.shared.ITitled;

/**
 * Адаптер модели выбора с одним значением.
 */
public class SingleValueAdapter<T extends ITitled> implements TakesValue<T>
{
    /**
     * Модель выбора, выбранное значение которой нужно адаптировать
     */
    @Nullable
    private SingleSelectionModel<T> selectionModel;

    @Override
    public T getValue()
    {
        return getSelectionModel().getSelectedObject();
    }

    @Override
    public void setValue(T value)
    {
        // On a SingleSelectionModel, selecting a value replaces any previous selection.
        getSelectionModel().setSelected(value, true);
    }

    public SingleValueAdapter(@Nullable SingleSelectionModel<T> selectionModel)
    {
        this.selectionModel = selectionModel;
    }

    @Nonnull
    protected SingleSelectionModel<T> getSelectionModel()
    {
        // The field may be null from the constructor; with a null field and no override, getValue
        // and setValue throw NullPointerException.
        return selectionModel;
    }
}

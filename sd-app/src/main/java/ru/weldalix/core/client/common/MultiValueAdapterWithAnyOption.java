package ru.weldalix.core.client.common;

import com.google.common.base.Preconditions;
import com.google.gwt.view.client.SetSelectionModel;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.ContainsAnySet;

/**
 * Адаптер для списка с множественным выбором с опцией "Все" при установке значения, реализующий интерфейс TakesValue.
 * При получении значения из списка выбора учитывается наличие выбранного значения по умолчанию, то есть
 * "Все" значения.
 *
 * @param <T> - тип объекта SelectionModel
 */
public class MultiValueAdapterWithAnyOption<T> extends MultiValueAdapter<T>
{
    /**
     * Коллекция, содержащая все элементы, список TakesValue<Collection<T>> ее возвращает для представления "Все".
     */
    public final Set<T> ANY_SET = new ContainsAnySet();

    @Nonnull
    private T anyOption;

    public MultiValueAdapterWithAnyOption(@Nullable SetSelectionModel<T> selectionModel, @Nonnull T anyOption)
    {
        super(selectionModel);
        Preconditions.checkNotNull(anyOption);
        this.anyOption = anyOption;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<T> getValue()
    {
        Set<T> value = super.getValue();
        // If the any option is selected, the special set standing for all values is returned
        // instead of the actual selection.
        return value.contains(anyOption) ? ANY_SET : value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(Collection<T> value)
    {
        // The all-values set selects the any option alone; the old selection is left to the
        // selection model, which drops it when the any option is picked in the any-option model.
        if(ANY_SET.equals(value))
        {
            getSelectionModel().setSelected(anyOption, true);
        }
        else
        {
            super.setValue(value);
        }
    }
}

/*
 * A multi-selection model with a special "any" item that cannot coexist with other selections.
 * Selecting the "any" item clears everything first, and selecting any other item first deselects
 * it. The comparison is by key, computed through the key provider.
 */
package ru.weldalix.core.client.common;

import com.google.common.base.Preconditions;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.ProvidesKey;

import javax.annotation.Nonnull;

/**
 * Модель множественного выбора с опцией, обозначающей все варианты: выбор этой опции сбрасывает
 * остальные, выбор любого другого элемента снимает её.
 *
 */
public class MultiSelectionModelWithAnyOption<T> extends MultiSelectionModel<T>
{
    @Nonnull
    private T anyOption;

    private Object anyOptionKey;

    public MultiSelectionModelWithAnyOption(@Nonnull T anyOption)
    {
        this(anyOption, null);
    }

    public MultiSelectionModelWithAnyOption(@Nonnull T anyOption, ProvidesKey<T> keyProvider)
    {
        super(keyProvider);
        Preconditions.checkNotNull(anyOption);
        this.anyOption = anyOption;
        // Cached once, so later comparisons use the key the "any" item had at construction time.
        this.anyOptionKey = getKey(anyOption);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSelected(T item, boolean selected)
    {
        if(selected)
        {
            Object key = getKey(item);
            // Checked by reference first, then by equals, e.g. with {A, B} selected, selecting the
            // "any" item leaves only it, and then selecting C leaves only {C}.
            if(this.anyOptionKey == key || this.anyOptionKey.equals(key))
                super.clear();
            else
                super.setSelected(this.anyOption, false);
        }
        // Deselection passes straight through, so removing the "any" item does not restore earlier
        // choices.
        super.setSelected(item, selected);
    }
}

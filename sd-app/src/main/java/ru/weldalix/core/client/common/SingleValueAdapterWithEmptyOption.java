package ru.weldalix.core.client.common;

import com.google.common.base.Preconditions;
import com.google.gwt.view.client.SingleSelectionModel;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import ru.weldalix.core.shared.ITitled;

/**
 * Адаптация к {@link SingleSelectionModel}. Позволяет иметь опцию, в которой значением выбора будет {@code null}.
 * Возвращает {@code null}, если модель принимает опцию, которая должна означать пустой выбор.
 *
 */
public class SingleValueAdapterWithEmptyOption<T extends ITitled> extends SingleValueAdapter<T>
{
    /**
     * Значение, кодирующее пустой выбор
     */
    @Nonnull
    private T emptyOption;

    /**
     * emptyOption must be non-null and is checked at once, so equals in getValue can't hit a null
     * receiver.
     */
    public SingleValueAdapterWithEmptyOption(@Nullable SingleSelectionModel<T> selectionModel, @Nonnull T emptyOption)
    {
        super(selectionModel);
        Preconditions.checkNotNull(emptyOption);
        this.emptyOption = emptyOption;
    }

    @Override
    public T getValue()
    {
        T value = super.getValue();
        // The empty option is mapped back to null. Equality uses equals, so any value equal to
        // emptyOption also reads as null.
        return emptyOption.equals(value) ? null : value;
    }

    @Override
    public void setValue(T value)
    {
        // null cannot be selected directly, so it is stored as emptyOption.
        super.setValue(value != null ? value : emptyOption);
    }
}

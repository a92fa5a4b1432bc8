/*
 * Declares the hooks by which an extra option attaches to a select-list widget, inserts its own
 * entry and can replace how the list reads and sets its value.
 */
package ru.weldalix.core.client.widgets.select2.extraoptions;

import ru.weldalix.core.client.widgets.select.AbstractSelectListWidget;

public interface ExtraOptionController<T, S>
{
    void bind(AbstractSelectListWidget<S, ?, ?> listBox);

    boolean doesOverrideGetValue(S nativeValue);

    boolean doesOverrideSetValue(T value);

    void insertExtraOption();

    T interceptGetValue(S nativeValue);

    boolean interceptSetValue(T value);

    boolean isActive();

    Boolean isValueAllowed(T value);

    void unbind();
}

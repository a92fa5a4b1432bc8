package ru.weldalix.core.client.tree.selection;

import com.google.gwt.view.client.SelectionModel;

/**
 * Модель выбора с возможностью блокировки элемента
 */
public interface DisablableSelectionModel<T> extends SelectionModel<T>
{
    /**
     * Включен ли передаваемый элемент
     */
    boolean isEnabled(T value);
}

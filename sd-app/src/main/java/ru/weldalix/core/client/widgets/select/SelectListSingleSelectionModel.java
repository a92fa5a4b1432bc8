package ru.weldalix.core.client.widgets.select;

import com.google.gwt.view.client.SingleSelectionModel;

/**
 * Модель одиночного выбора списка выбора
 *
 * @param <T> тип элемента списка
 */
public class SelectListSingleSelectionModel<T> extends SingleSelectionModel<T>
{
}

package ru.weldalix.core.client.common;

import com.google.gwt.view.client.SelectionModel;

/**
 * Умеет управлять моделью выбора.
 *
 */
public interface HasSelectionModel<T>
{

    /**
     * Возвращает модель выбора.
     *
     * @return модель выбора
     *
     * @see com.google.gwt.view.client.SelectionModel
     */
    public SelectionModel<T> getSelectionModel();

    /**
     * Устанавливает модель выбора
     *
     * @param model модель выбора
     *
     * @see com.google.gwt.view.client.SelectionModel
     */
    public void setSelectionModel(SelectionModel<T> model);
}

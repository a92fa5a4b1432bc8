package com.google.gwt.user.cellview.client;

import com.google.gwt.safehtml.shared.SafeUri;

/**
 * Колонка таблицы, значение которой ведёт на страницу объекта строки
 *
 * @param <T> тип объекта строки
 */
public interface HasTargetColumn<T>
{
    /**
     * @return адрес страницы, на которую ведёт значение в строке объекта
     */
    SafeUri getTargetUrl(T value);
}

package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.place.shared.Place;

/**
 * Дочерние интерфейсы должны возвращать {@link Place} для ячейки колонки, которая содержит экземпляр класса {@code
 * T}, на которое будет осуществлён переход после нажатия на эту ячейку.
 *
 * @param <T> тип значений в ячейках колонки
 */
public interface PlaceProvider<T>
{
    /**
     * Возвращает {@link Place} для ячейки колонки, которая содержит conreteValue.
     *
     * @param conreteValue значение, представляемое этой ячейкой.
     * @return {@link Place} для ячейки, представляющей значение {@code conreteValue}
     */
    Place getPlace(T conreteValue);
}

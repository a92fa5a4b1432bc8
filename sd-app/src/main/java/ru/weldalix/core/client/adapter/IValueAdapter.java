package ru.weldalix.core.client.adapter;

/**
 * Адаптер значения поля.
 * 
 * @param <T>
 *            - класс значения
 */
public interface IValueAdapter<T>
{
    /**
     * Получение значения в виде <code>T</code> для дальнейшей обработки.
     * 
     * @return значение поля
     */
    T getValue();

    /**
     * Установка значения.
     * 
     * @param newValue
     *            - новое значение поля
     */
    void setValue(T newValue);
}

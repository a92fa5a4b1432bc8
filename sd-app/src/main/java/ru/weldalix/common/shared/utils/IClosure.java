package ru.weldalix.common.shared.utils;

/**
 * Действие над объектом.
 *
 * @param <T> тип объекта
 */
public interface IClosure<T>
{
    /**
     * Выполняет действие над объектом
     */
    void execute(T object);
}

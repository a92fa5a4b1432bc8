package ru.weldalix.core.server.export;

/**
 * Интерфейс для описания объектов, которые могут быть импортированы в базу Weldalix.
 *
 * @param <T>
 *            - тип импортируемых значений.
 */
public interface ImportTarget<T>
{
    /**
     * Импортировать объект.
     */
    void importObject(T value);
}

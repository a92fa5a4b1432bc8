package ru.weldalix.core.server.metastorage.impl;

/**
 * A stored row is identified by its type, and its serialized value is a string.
 */
public interface AbstractStorageValue
{

    /**
     * Получить тип значения
     * @return
     */
    String getType();

    /**
     * Получить значение
     * @return
     */
    String getValue();
}

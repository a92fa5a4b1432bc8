package ru.weldalix.objectlist.client.mode;

/**
 * Фабрика колонок для списков.
 */

public interface ExtendedListAttributeColumnFactory
{
    /**
     * Добавляет атрибутивные колонки в таблицу.
     */
    void buildAttributeColumns();
}

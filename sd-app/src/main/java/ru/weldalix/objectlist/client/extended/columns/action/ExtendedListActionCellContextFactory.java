package ru.weldalix.objectlist.client.extended.columns.action;

/**
 * Фабрика описаний колонок действий расширенного списка по коду колонки
 */
public interface ExtendedListActionCellContextFactory
{
    /**
     * Builds the description of the action column that has the given column code.
     */
    ExtendedListActionCellContext create(String code);
}

package ru.weldalix.fts.server.lucene;

/**
 * Commands that go with document identifiers in indexer messages.
 */
public enum SearchCommand
{
    /**
     * Обновить/добавить документ
     */
    UPDATE,
    /**
     * Удалить документ
     */
    DELETE,
    /**
     * Удалить документ из источника
     */
    DEL_FROM_SOURCE
}

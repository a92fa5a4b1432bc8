package ru.weldalix.core.server.export;

import javax.annotation.Nullable;

/**
 * Интеруфейс для описания типов, объекты которых могут быть экспортированы из базы системы Weldalix.
 *
 * @param <T> - тип экспортируемого значения
 */
public interface ExportSource<T>
{
    /**
     * Экспортировать объект.
     *
     * @param settings
     *            - настройки в произвольном формате. Например, для серверной выгрузки настройками может быть список
     *            объектов, которые надо выгрузить.
     */
    T exportObject(@Nullable String settings);

    /**
     * Проверяет, можно ли экспортировать объекты данного типа. Как правило этот метод должен зависеть от контекста
     * транзакции.
     */
    boolean hasExportObject();
}

package ru.weldalix.reports.server.script;

import java.util.Collection;

/**
 * Таблица данных отчета, заполняемая скриптом
 */
public interface ITableModelWrapper
{
    /**
     * Строка таблицы с доступом к значениям по имени колонки
     */
    interface ITableModelRow
    {
        /**
         * Значение в колонке с указанным именем
         */
        Object get(String key);

        /**
         * Устанавливает значение в колонке с указанным именем
         */
        void set(String key, Object v);
    }

    /**
     * Добавляет колонку
     */
    ITableModelWrapper addColumn(String columnName);

    /**
     * Добавляет колонки
     */
    ITableModelWrapper addColumns(Collection<String> columns);

    /**
     * Добавляет значение реквизита отчета
     */
    ITableModelWrapper addValue(String code, Object value);
}

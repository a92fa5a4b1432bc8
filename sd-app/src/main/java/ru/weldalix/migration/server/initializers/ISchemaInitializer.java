package ru.weldalix.migration.server.initializers;

/**
 * Интерфейс для всех инициализаторов таблиц
 */
public interface ISchemaInitializer
{
    /**
     * Обработка при инициализации
     */
    void initialize();
}

package ru.weldalix.core.server.systeminfo.properties;

/**
 * Интерфейс конфигурационных файлов
 */
public interface IPropertiesFile
{
    // Маркерный интерфейс: методы определяются в конкретных реализациях
}

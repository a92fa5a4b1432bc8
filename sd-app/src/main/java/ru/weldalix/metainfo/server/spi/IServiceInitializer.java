package ru.weldalix.metainfo.server.spi;

/**
 * Инициализатор сервиса.
 */
public interface IServiceInitializer<S>
{
    /**
     * Заполнить сервис данными.
     */
    void initialize(S service);
}

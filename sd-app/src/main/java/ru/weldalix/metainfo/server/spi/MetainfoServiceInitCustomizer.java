package ru.weldalix.metainfo.server.spi;

import java.util.List;

/**
 * Интерфейс кастомизации набора инициализаторов сервиса инициализации данных.
 *
 */
public interface MetainfoServiceInitCustomizer
{
    /**
     * Получает на вход набор инициализаторов сервиса инициализации данных, позволяя создать дополнительные.
     *
     * @param initializers
     *      Список инициализаторов сервиса инициализации данных.
     */
    void customizeInitializers(List<IServiceInitializer<MetainfoServiceBean>> initializers);

}

package ru.weldalix.guic.server.service;

import ru.weldalix.core.shared.activity.PlaceDto;
import ru.weldalix.guic.shared.dispatch.ComponentDto;

/**
 * Сервис взаимодействия с UI.
 *
 */
public interface InterfaceService
{
    /**
     * Возвращает собранный компонент.
     *
     * @param path
     *            путь к сборки компонента
     * @return компонент
     */
    ComponentDto getComponent(String path);

    /**
     * Загружает публикатор для указанного места.
     *
     * @param place
     *            Место в приложение.
     * @return Публикатор.
     */
    ComponentDto getPublisher(PlaceDto place);
}

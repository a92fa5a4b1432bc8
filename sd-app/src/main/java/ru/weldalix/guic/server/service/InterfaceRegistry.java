package ru.weldalix.guic.server.service;

import ru.weldalix.core.shared.activity.PlaceDto;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.Publisher;

/**
 * Сервис для получения UI сервером компонентов.
 *
 */
public interface InterfaceRegistry
{
    /**
     * Возвращает собранный компонент.
     *
     * @param path
     *            путь к сборки компонента
     * @return компонент
     */
    ComponentBase getComponent(String path);

    /**
     * Находит публикатор, который будет показан.
     *
     * @param place
     *            Место в приложение.
     * @return Публикатор.
     */
    Publisher getPublisher(PlaceDto place);
}

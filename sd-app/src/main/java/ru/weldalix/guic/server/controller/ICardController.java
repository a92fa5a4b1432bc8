package ru.weldalix.guic.server.controller;

import ru.weldalix.guic.shared.components.Publisher;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Called when a card loads; implementations adjust the passed Publisher within its environment.
 */
public interface ICardController
{

    /**
     * Обработать загрузку карточки.
     * 
     * @param publisher
     *            настраиваемый компонент
     * @param env
     *            окружение
     */
    void onLoad(Publisher publisher, IUIEnvironment env);

}

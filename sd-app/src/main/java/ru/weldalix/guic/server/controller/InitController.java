package ru.weldalix.guic.server.controller;

import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Возвращает значение свойств по-умолчанию для компонентов интерфейса
 */
public interface InitController
{

    /**
     * Заполнить компонент значениями по-умолчанию
     * 
     * @param component
     *            заполняемый элемент
     * @param env
     *            окружение компонента
     */
    public void init(ComponentBase component, IUIEnvironment env);
}

/*
 * IUIEnvironment backed by MapProperties; the second constructor builds one from an existing
 * environment through the MapProperties constructor.
 */
package ru.weldalix.guic.shared.environment;

import ru.weldalix.common.shared.utils.MapProperties;

/**
 * Реализация окружения интерфейса.
 */
public class UIEnvironment extends MapProperties implements IUIEnvironment
{

    /**
     * Конструктор для rpc
     */
    public UIEnvironment()
    {
    }

    public UIEnvironment(IUIEnvironment env)
    {
        super(env);
    }

}

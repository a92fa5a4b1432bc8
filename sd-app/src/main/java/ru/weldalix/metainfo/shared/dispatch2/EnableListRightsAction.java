package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Действие настраивающее включение или выключение режима использования прав списка.
 */
public class EnableListRightsAction implements Action<EmptyResult>
{
    /**
     * Включен ли режим
     */
    private boolean enabled;

    /**
     * Конструктор действия включения/выключения прав списка
     * @param enabled - флаг включения/выключения прав
     */
    public EnableListRightsAction(boolean enabled)
    {
        // True turns on use of list rights, false turns it off.
        this.enabled = enabled;
    }

    /**
     * For serialization only; enabled defaults to false.
     */
    protected EnableListRightsAction()
    {
    }

    /**
     * Включен ли режим
     */
    public boolean isEnabled()
    {
        return enabled;
    }
}

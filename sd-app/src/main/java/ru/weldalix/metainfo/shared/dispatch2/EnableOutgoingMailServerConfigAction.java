package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Действие, включающее настройку сервера исходящей почты
 */
public class EnableOutgoingMailServerConfigAction implements Action<EmptyResult>
{

    /**
     * Признак включения настройки сервера исходящей почты
     */
    private boolean enableServerConfig;

    /**
     * Конструктор действия на включение/выключение настройки сервера исходящей почты
     * @param enableServerConfig - признак включения настройки сервера исходящей почты
     */
    public EnableOutgoingMailServerConfigAction(boolean enableServerConfig)
    {
        // True turns the outgoing mail server settings on, false turns them off.
        this.enableServerConfig = enableServerConfig;
    }

    /**
     * For serialization only; the flag defaults to false, so the settings count as off.
     */
    protected EnableOutgoingMailServerConfigAction()
    {
    }

    /**
     * Возвращает признак включения настройки сервера исходящей почты
     */
    public boolean isEnable()
    {
        // The getter is named isEnable while the field is enableServerConfig; both refer to the
        // same flag.
        return enableServerConfig;
    }
}

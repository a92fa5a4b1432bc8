package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

/**
 * Запрос на сохранение настроек для сервера интеграции с почтой
 */
public class SaveOutgoingMailServerConfigAction implements Action<SimpleResult<OutgoingMailServerConfig>>
{
    private OutgoingMailServerConfig serverConfig;

    /**
     * Конструктор (for serialization)
     */
    public SaveOutgoingMailServerConfigAction()
    {
    }

    /**
     * Конструктор
     *
     * @param serverConfig - настройки для сервера интеграции с почтой
     */
    public SaveOutgoingMailServerConfigAction(OutgoingMailServerConfig serverConfig)
    {
        // Goes through the setter, so any logic later added to setServerConfig also applies at
        // construction.
        setServerConfig(serverConfig);
    }

    public OutgoingMailServerConfig getServerConfig()
    {
        return serverConfig;
    }

    /**
     * Mutable, so the config can be replaced after construction.
     */
    public void setServerConfig(OutgoingMailServerConfig serverConfig)
    {
        this.serverConfig = serverConfig;
    }
}

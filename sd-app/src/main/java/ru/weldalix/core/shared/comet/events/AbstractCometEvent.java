package ru.weldalix.core.shared.comet.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.shared.utils.UUIDGenerator;

/**
 * This class is for wrapping all CometEvent's to GwtEvent and add dispatching to CometEvent's
 * @param <H> is a handler type you would like to use with your CometEvent
 */
public abstract class AbstractCometEvent<H extends EventHandler> extends GwtEvent<H> implements CometEvent
{
    /**
     * Each instance gets a fresh UUID at creation, including instances built by the serialization
     * constructor.
     */
    private String uuid = UUIDGenerator.get().nextUUID();
    private String login;

    /**
     * For serialization; login stays null.
     */
    protected AbstractCometEvent()
    {
    }

    /**
     * Создать объект события для логина указанного пользователя
     * 
     * @param login - имя пользователя, которому адресовано событие
     */
    protected AbstractCometEvent(String login)
    {
        this.login = login;
    }

    @Override
    public String getLogin()
    {
        return login;
    }

    @Override
    public String getUUID()
    {
        return uuid;
    }

    @Override
    public String toString()
    {
        // The string form is just the UUID, so log lines identify the event instance.
        return uuid;
    }

}

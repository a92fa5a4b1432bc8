/*
 * Notifies UserChangedEventHandler listeners that the session user has changed; the event carries
 * no data, and dispatch calls onUserChanged with no arguments.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие смены пользователя в сессии
 */
public class UserChangedEvent extends GwtEvent<UserChangedEventHandler>
{
    /**
     * Тип события
     */
    public static final Type<UserChangedEventHandler> TYPE = new Type<UserChangedEventHandler>();

    @Override
    public Type<UserChangedEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(UserChangedEventHandler handler)
    {
        handler.onUserChanged();
    }
}

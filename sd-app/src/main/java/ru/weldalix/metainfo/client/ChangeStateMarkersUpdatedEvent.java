/*
 * GWT event that carries a warning string for the user. The single shared TYPE lets handlers
 * register through getType, and dispatch passes the event to onChangeStateMarkersUpdated.
 */
package ru.weldalix.metainfo.client;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие пересчета состояний
 */
public class ChangeStateMarkersUpdatedEvent extends GwtEvent<ChangeStateMarkersUpdatedHandler>
{
    private static Type<ChangeStateMarkersUpdatedHandler> TYPE = new Type<ChangeStateMarkersUpdatedHandler>();

    /**
     * Gets type instance
     * 
     * @return type 
     */
    public static Type<ChangeStateMarkersUpdatedHandler> getType()
    {
        return TYPE;
    }
    /** сообщение для пользователя */
    private final String warning;

    public ChangeStateMarkersUpdatedEvent(String warning)
    {
        this.warning = warning;
    }

    @Override
    public com.google.gwt.event.shared.GwtEvent.Type<ChangeStateMarkersUpdatedHandler> getAssociatedType()
    {
        // Returns the same static instance as getType, which is how the event bus matches a fired
        // event to the handlers registered for it.
        return TYPE;
    }

    public String getWarning()
    {
        return warning;
    }

    @Override
    protected void dispatch(ChangeStateMarkersUpdatedHandler handler)
    {
        handler.onChangeStateMarkersUpdated(this);
    }
}

/*
 * GWT event reporting that advlist settings were deleted, carrying the id of the deleted object.
 * dispatch passes the event to onDeleteAdvlistSettings. TYPE is one static instance, so handlers
 * registered through getType() are found by the bus through getAssociatedType().
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Генерируемое событие в случае удаления advlist settings.
 */
public class DeleteAdvlistSettingsEvent
        extends GwtEvent<DeleteAdvlistSettingsEventHandler>
{
    /**
     * Тип события
     */
    private final static Type<DeleteAdvlistSettingsEventHandler> TYPE =
            new Type<DeleteAdvlistSettingsEventHandler>();

    public static Type<DeleteAdvlistSettingsEventHandler> getType()
    {
        return TYPE;
    }

    /**
     * Код удаляемого объекта
     */
    private final long deletedId;

    /**
     * The id is set only here, and the event has no setter.
     */
    public DeleteAdvlistSettingsEvent(long deletedId)
    {
        this.deletedId = deletedId;
    }

    @Override
    public Type<DeleteAdvlistSettingsEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    public long getDeletedId()
    {
        return deletedId;
    }

    @Override
    protected void dispatch(DeleteAdvlistSettingsEventHandler handler)
    {
        handler.onDeleteAdvlistSettings(this);
    }
}

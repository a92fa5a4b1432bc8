/*
 * Defines a GWT event that asks handlers to save an edited toolbar; each firing site subclasses it
 * and puts its follow-up step in handleSuccess, which classes in this package, such as a handler,
 * can call.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.edit;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Event for saving tool bar.
 *
 */
public abstract class SaveEditedToolBarEvent extends GwtEvent<SaveEditedToolBarHandler>
{
    /**
     * A single shared type, so handlers added under getType() receive instances of every subclass.
     */
    private final static Type<SaveEditedToolBarHandler> TYPE = new Type<>();

    /**
     * Get the associated type.
     *
     * @return the handler type
     */
    public static Type<SaveEditedToolBarHandler> getType()
    {
        return TYPE;
    }

    @Override
    public Type<SaveEditedToolBarHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(SaveEditedToolBarHandler handler)
    {
        handler.onSaveEditedToolBar(this);
    }

    /**
     * Handle success
     */
    protected abstract void handleSuccess();
}

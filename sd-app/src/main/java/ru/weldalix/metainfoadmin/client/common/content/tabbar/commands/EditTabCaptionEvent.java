/*
 * Carries a tab row key and a callback on the GWT event bus to the EditTabCaptionEventHandler
 * instances registered under getType.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar.commands;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class EditTabCaptionEvent extends GwtEvent<EditTabCaptionEventHandler>
{
    /**
     * One static type shared by all instances; handlers register with it, and fired events are
     * routed by it.
     */
    private static GwtEvent.Type<EditTabCaptionEventHandler> TYPE = new GwtEvent.Type<EditTabCaptionEventHandler>();

    public static GwtEvent.Type<EditTabCaptionEventHandler> getType()
    {
        return TYPE;
    }

    private String key;

    private AsyncCallback<Void> callback;

    public EditTabCaptionEvent(String key, AsyncCallback<Void> callback)
    {
        this.key = key;
        this.callback = callback;
    }

    @Override
    public GwtEvent.Type<EditTabCaptionEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * @return the callback
     */
    public AsyncCallback<Void> getCallback()
    {
        return callback;
    }

    /**
     * @return the key
     */
    public String getKey()
    {
        return key;
    }

    @Override
    protected void dispatch(EditTabCaptionEventHandler handler)
    {
        // Called by the bus for each handler registered under TYPE.
        handler.onEdit(this);
    }
}

/*
 * Carries a tab row key and the save click's callback on the GWT event bus to the
 * SaveTabCaptionEventHandler instances registered under getType.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar.commands;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class SaveTabCaptionEvent  extends GwtEvent<SaveTabCaptionEventHandler>
{
    /**
     * A static type shared by all instances, used both to register handlers and to route fired
     * events.
     */
    private static GwtEvent.Type<SaveTabCaptionEventHandler> TYPE = new GwtEvent.Type<SaveTabCaptionEventHandler>();

    /**
     * @return Type<SaveTabCaptionEventHandler>
     */ 
    public static GwtEvent.Type<SaveTabCaptionEventHandler> getType()
    {
        return TYPE;
    }

    private String key;

    /**
     * Passed on unchanged; SaveTabCaptionCommand does not call it, so completing it is left to the
     * handler.
     */
    private AsyncCallback<Void> callback;

    /**
     * Конструктор
     * 
     * @param key - ключ вкладки
     * @param callback - AsyncCallback
     */
    public SaveTabCaptionEvent(String key, AsyncCallback<Void> callback)
    {
        this.key = key;
        this.callback = callback;
    }

    @Override
    public GwtEvent.Type<SaveTabCaptionEventHandler> getAssociatedType()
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
    protected void dispatch(SaveTabCaptionEventHandler handler)
    {
        // Invoked by the bus for each handler registered under TYPE.
        handler.onSave(this);
    }
}

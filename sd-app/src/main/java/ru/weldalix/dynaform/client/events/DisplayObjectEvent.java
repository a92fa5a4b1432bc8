/*
 * Carries one SimpleDtObject to each DisplayObjectHandler registered under the shared TYPE, and
 * dispatch hands the event to onDisplayObject.
 */
package ru.weldalix.dynaform.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.shared.dto.SimpleDtObject;

/**
 * Событие отображения объекта
 *
 */
public class DisplayObjectEvent extends GwtEvent<DisplayObjectHandler>
{
    /**
     * One key is shared by the static getType and getAssociatedType, so handlers added with
     * getType receive every fired instance.
     */
    private static Type<DisplayObjectHandler> TYPE = new Type<DisplayObjectHandler>();
    
    public static Type<DisplayObjectHandler> getType()
    {
        return TYPE;
    }
    
    /**
     * Stored exactly as passed to the constructor and returned unchanged by getObj.
     */
    private SimpleDtObject obj;
    
    public DisplayObjectEvent(SimpleDtObject obj)
    {
        this.obj = obj;
    }
    
    @Override
    public Type<DisplayObjectHandler> getAssociatedType()
    {
        return TYPE;
    }
    
    public SimpleDtObject getObj()
    {
        return obj;
    }
    
    @Override
    protected void dispatch(DisplayObjectHandler handler)
    {
        handler.onDisplayObject(this);
    }
    
}

/*
 * GWT event carrying an untyped payload, fired by BasicAsyncDao after a successful save. The
 * single static TYPE is the key handlers register with through getType, and dispatch calls
 * onUpdateData.
 */
package ru.weldalix.core.client.dao.events;

import com.google.gwt.event.shared.GwtEvent;

public class DataUpdateEvent extends GwtEvent<DataUpdateEventHandler>
{
    private static final Type<DataUpdateEventHandler> TYPE = new Type<>();
    public static Type<DataUpdateEventHandler> getType() {return TYPE;}

    /**
     * Held as Object, so handlers must cast it to the type they expect.
     */
    private final Object data;

    public DataUpdateEvent(Object data){this.data = data;}

    @Override
    public Type<DataUpdateEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    public Object getData() {return data;}

    @Override
    protected void dispatch(DataUpdateEventHandler handler)
    {
        handler.onUpdateData(this);
    }
}

/*
 * GWT event with no payload, so firing it is the whole signal. Dispatch calls
 * onAdvListAddColumnEvent on each registered handler.
 */
package ru.weldalix.objectlist.client.extended.advlist.columns;

import com.google.gwt.event.shared.GwtEvent;

public class AdvListAddColumnEvent extends GwtEvent<AdvListAddColumnHandler>
{

    /**
     * Shared key returned by both getType() and getAssociatedType().
     */
    private static final Type<AdvListAddColumnHandler> TYPE = new Type<AdvListAddColumnHandler>();

    public static Type<AdvListAddColumnHandler> getType()
    {
        return TYPE;
    }

    @Override
    public Type<AdvListAddColumnHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(AdvListAddColumnHandler handler)
    {
        handler.onAdvListAddColumnEvent(this);
    }
}

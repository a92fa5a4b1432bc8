/*
 * GWT event holding one final boolean that is fixed at construction. Firing it on a bus passes it
 * to every SetSelectAllObjectsHandler registered under getType(), and each handler reads the flag
 * through selectAll().
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.GwtEvent;

public class SetSelectAllObjectsEvent extends GwtEvent<SetSelectAllObjectsHandler>
{

    /**
     * One key shared by all instances, so the type used to register a handler matches the type
     * used to dispatch the event.
     */
    private static final Type<SetSelectAllObjectsHandler> TYPE = new Type<SetSelectAllObjectsHandler>();

    private final boolean selectAll;

    public static Type<SetSelectAllObjectsHandler> getType()
    {
        return TYPE;
    }

    public SetSelectAllObjectsEvent(boolean selectAll)
    {
        this.selectAll = selectAll;
    }

    @Override
    protected void dispatch(SetSelectAllObjectsHandler handler)
    {
        handler.onSelectAllObjects(this);
    }

    @Override
    public Type<SetSelectAllObjectsHandler> getAssociatedType()
    {
        return TYPE;
    }

    public boolean selectAll()
    {
        return selectAll;
    }
}

/*
 * Bus event announcing that a group was added. It carries no data, and dispatch calls onGroupAdded
 * on each handler registered under the static type.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups;

import com.google.gwt.event.shared.GwtEvent;

public class GroupAddedEvent extends GwtEvent<GroupAddedHandler>
{
    public static Type<GroupAddedHandler> getType()
    {
        return TYPE;
    }

    /**
     * A single type object is shared by all instances, so handlers registered through getType
     * match every fired instance.
     */
    private static com.google.gwt.event.shared.GwtEvent.Type<GroupAddedHandler> TYPE =
            new com.google.gwt.event.shared.GwtEvent.Type<GroupAddedHandler>();

    @Override
    public Type<GroupAddedHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(GroupAddedHandler handler)
    {
        handler.onGroupAdded();
    }
}

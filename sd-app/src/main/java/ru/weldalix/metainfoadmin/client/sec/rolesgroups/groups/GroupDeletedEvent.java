/*
 * Bus event announcing a group deletion, with no payload. dispatch calls onGroupDeleted on each
 * handler registered under the type that getType returns.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups;

import com.google.gwt.event.shared.GwtEvent;

public class GroupDeletedEvent extends GwtEvent<GroupDeletedHandler>
{
    public static Type<GroupDeletedHandler> getType()
    {
        return TYPE;
    }

    /**
     * Shared by all instances, so registration and firing use the same type object.
     */
    private static com.google.gwt.event.shared.GwtEvent.Type<GroupDeletedHandler> TYPE =
            new com.google.gwt.event.shared.GwtEvent.Type<GroupDeletedHandler>();

    @Override
    public Type<GroupDeletedHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(GroupDeletedHandler handler)
    {
        handler.onGroupDeleted();
    }
}

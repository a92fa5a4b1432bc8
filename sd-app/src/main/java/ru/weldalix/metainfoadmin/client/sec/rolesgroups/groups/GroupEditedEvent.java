/*
 * Bus event carrying the edited group. dispatch hands that group to each registered
 * GroupEditedHandler, which lets a view replace the copy it holds.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.elements.sec.Group;

public class GroupEditedEvent extends GwtEvent<GroupEditedHandler>
{

    public static Type<GroupEditedHandler> getType()
    {
        return TYPE;
    }

    private static Type<GroupEditedHandler> TYPE =
            new Type<GroupEditedHandler>();

    /**
     * Fixed at construction, so the same reference reaches every handler.
     */
    private final Group group;

    public GroupEditedEvent(Group group)
    {
        super();
        this.group = group;
    }

    @Override
    public Type<GroupEditedHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(GroupEditedHandler handler)
    {
        handler.onGroupEdited(group);
    }
}

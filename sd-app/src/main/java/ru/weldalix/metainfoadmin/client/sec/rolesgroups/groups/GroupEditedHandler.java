/*
 * Listener that receives the group as it stands after an edit.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups;

import com.google.gwt.event.shared.EventHandler;

import ru.weldalix.metainfo.shared.elements.sec.Group;

public interface GroupEditedHandler extends EventHandler
{
    void onGroupEdited(Group group);
}

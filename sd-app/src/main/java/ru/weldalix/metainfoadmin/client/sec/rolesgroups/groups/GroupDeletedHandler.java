/*
 * Listener for GroupDeletedEvent. The deleted group is not passed to it.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups;

import com.google.gwt.event.shared.EventHandler;

public interface GroupDeletedHandler extends EventHandler
{
    void onGroupDeleted();
}

/*
 * Callback for listeners of GroupAddedEvent. It receives no details about the new group.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события добавления группы
 */
public interface GroupAddedHandler extends EventHandler
{
    public void onGroupAdded();
}

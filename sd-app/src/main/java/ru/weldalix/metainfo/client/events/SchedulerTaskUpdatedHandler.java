/*
 * Callback receiving an updated scheduler task.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface SchedulerTaskUpdatedHandler extends EventHandler
{
    void onSchedulerTaskUpdated(SchedulerTaskUpdatedEvent event);
}

/*
 * Callback receiving the deleted class and parent identifiers.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface DeleteMetaClassEventHandler extends EventHandler
{
    void onMetaClassDeleted(DeleteMetaClassEvent event);
}

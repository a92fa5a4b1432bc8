/*
 * Receives AddMarkerEvent when a new marker is to be added to a group.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix;

import com.google.gwt.event.shared.EventHandler;

public interface AddAttrMarkerHandler extends EventHandler
{
    void onAddAttrMarker(AddMarkerEvent event);
}

/*
 * Callback interface for MarkerAddedEvent, which passes the created Marker to onMarkerAdded.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker;

import com.google.gwt.event.shared.EventHandler;

import ru.weldalix.metainfo.shared.elements.sec.Marker;

/**
 * Обработчик события создания маркера.
 */
public interface MarkerAddedHandler extends EventHandler
{
    void onMarkerAdded(Marker marker);
}

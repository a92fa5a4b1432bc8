/*
 * Callback interface for MarkerEditedEvent, which passes the edited Marker to onMarkerEdited.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker;

import com.google.gwt.event.shared.EventHandler;

import ru.weldalix.metainfo.shared.elements.sec.Marker;

/**
 * Обработчик события редактирования маркера.
 */
public interface MarkerEditedHandler extends EventHandler
{
    void onMarkerEdited(Marker marker);
}

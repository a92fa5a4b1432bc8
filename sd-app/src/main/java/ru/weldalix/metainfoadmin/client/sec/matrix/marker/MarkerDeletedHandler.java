/*
 * Callback interface for MarkerDeletedEvent, receiving only the deleted marker's code.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события удаления маркера.
 */
public interface MarkerDeletedHandler extends EventHandler
{
    void onMarkerDeleted(String markerCode);
}

/*
 * Receives notice that a row property container finished adding its fields.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows;

import com.google.gwt.event.shared.EventHandler;

public interface PropertiesBindedHandler extends EventHandler
{
    void onPropertiesBinded(PropertiesBindedEvent event);
}

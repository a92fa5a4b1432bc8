/*
 * Callback receiving an updated metaclass.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface MetainfoUpdatedHandler extends EventHandler
{

    void onMetainfoUpdated(MetainfoUpdatedEvent event);

}

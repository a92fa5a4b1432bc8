/*
 * Callback receiving the event sent before a metaclass is updated.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface BeforeMetainfoUpdateHandler extends EventHandler
{

    void onBeforeMetainfoUpdate(BeforeMetainfoUpdateEvent event);

}

/*
 * Callback receiving the event sent before a metaclass is removed.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface BeforeMetainfoRemoveHandler extends EventHandler
{

    void onBeforeMetainfoRemove(BeforeMetainfoRemoveEvent event);

}

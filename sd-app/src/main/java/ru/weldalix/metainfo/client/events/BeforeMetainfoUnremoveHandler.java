/*
 * Callback receiving the event sent before a metaclass is restored.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface BeforeMetainfoUnremoveHandler extends EventHandler
{

    void onBeforeMetainfoUnremove(BeforeMetainfoUnremoveEvent event);

}

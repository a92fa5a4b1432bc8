/*
 * Callback that receives PropertiesReadyEvent once all requested properties exist.
 */
package ru.weldalix.core.client.content.property;

import com.google.gwt.event.shared.EventHandler;

public interface PropertiesReadyHandler extends EventHandler
{
    public void onPropertiesReady(PropertiesReadyEvent event);
}

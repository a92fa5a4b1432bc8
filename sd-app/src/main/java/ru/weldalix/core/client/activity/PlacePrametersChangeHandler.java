/*
 * Callback that PlacePrametersChangeEvent invokes on each registered handler.
 */
package ru.weldalix.core.client.activity;

import com.google.gwt.event.shared.EventHandler;

public interface PlacePrametersChangeHandler extends EventHandler
{
    void onPlacePrametersChanged(PlacePrametersChangeEvent event);
}

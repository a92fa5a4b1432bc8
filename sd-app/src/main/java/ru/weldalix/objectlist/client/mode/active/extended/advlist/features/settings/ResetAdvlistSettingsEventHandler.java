/*
 * Callback for a request to reset the advlist settings. It receives no arguments.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import com.google.gwt.event.shared.EventHandler;

public interface ResetAdvlistSettingsEventHandler
        extends EventHandler
{
    /**
     * Сбрасываем исходное состояние
     */
    void onResetAdvlistSettings();
}

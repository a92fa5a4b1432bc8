/*
 * Callback for a request to reset the default advlist settings. It receives no arguments.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import com.google.gwt.event.shared.EventHandler;

public interface ResetDefaultAdvlistSettingsEventHandler
        extends EventHandler
{
    /**
     * Сбрасываем настройки по умолчанию
     */
    void onResetDefaultAdvlistSettings();
}

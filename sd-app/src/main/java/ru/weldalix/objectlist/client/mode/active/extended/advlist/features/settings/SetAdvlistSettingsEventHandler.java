/*
 * Callback that receives a SetAdvlistSettingsEvent and reads the settings to apply from it.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import com.google.gwt.event.shared.EventHandler;

/**
 * Установка настроек advlist
 * 
 *
 */
public interface SetAdvlistSettingsEventHandler
        extends EventHandler
{
    void onSetAdvlistSettings(SetAdvlistSettingsEvent event);
}

/*
 * Callback that opens the settings save window. AdvListPresenterSettingsControllerImpl implements
 * it.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import com.google.gwt.event.shared.EventHandler;

/**
 * Открытие окна сохранения настроек
 * 
 *
 */
public interface SaveAdvlistSettingsEventHandler
        extends EventHandler
{
    void onSaveAdvlistSettings(SaveAdvlistSettingsEvent event);
}

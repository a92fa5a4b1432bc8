/*
 * Single callback for ChangedAdvlistSettingsEvent, implemented by the section controller.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.sections;

import com.google.gwt.event.shared.EventHandler;

/**
 * <p>
 * Обработчик событий {@link ChangedAdvlistSettingsEvent}
 * </p>
 * 
 */
public interface ChangedAdvlistSettingsEventHandler extends EventHandler
{
    void onChangedSettings(ChangedAdvlistSettingsEvent changedAdvlistSettingsEvent);
}

/*
 * Receives AdvlistSettingsHasChangedEvent together with its flags for common settings,
 * modification and filter reset.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик событий изменения настроек списка
 */
public interface AdvlistSettingsHasChangedEventHandler extends EventHandler
{
    void onAdvlistSettingsChanged(AdvlistSettingsHasChangedEvent event);
}

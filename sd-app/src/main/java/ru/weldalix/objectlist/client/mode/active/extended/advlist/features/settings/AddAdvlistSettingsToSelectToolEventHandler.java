package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события
 *
 */
public interface AddAdvlistSettingsToSelectToolEventHandler
        extends EventHandler
{
    /**
     * Добавить настройки advlist в select
     */
    void onAddAdvlistSettings(AddAdvlistSettingsToSelectToolEvent event);
}

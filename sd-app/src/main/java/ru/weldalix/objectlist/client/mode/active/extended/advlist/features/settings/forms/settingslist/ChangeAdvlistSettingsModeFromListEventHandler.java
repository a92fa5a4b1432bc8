package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события изменения режима быстрых настроек в таблице быстрых настроек.
 */
public interface ChangeAdvlistSettingsModeFromListEventHandler extends EventHandler
{
    /**
     * Runs for each fired event; the changed settings come from event.getSettings().
     */
    void onChangeAdvlistSettingsModeFromList(ChangeAdvlistSettingsModeFromListEvent event);
}

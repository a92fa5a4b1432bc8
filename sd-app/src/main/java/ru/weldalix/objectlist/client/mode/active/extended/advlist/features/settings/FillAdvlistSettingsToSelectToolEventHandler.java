/*
 * Callback that receives the private and common settings lists and the default settings id.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события заполнения select'а настройками advlist
 */
public interface FillAdvlistSettingsToSelectToolEventHandler
        extends EventHandler
{
    void onFillAdvlistSettings(FillAdvlistSettingsToSelectToolEvent event);
}

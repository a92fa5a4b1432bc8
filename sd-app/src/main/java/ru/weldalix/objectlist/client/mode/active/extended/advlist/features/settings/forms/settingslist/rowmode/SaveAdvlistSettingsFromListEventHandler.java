/*
 * Receives events that save an edited list settings entry.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.rowmode;

import com.google.gwt.event.shared.EventHandler;

public interface SaveAdvlistSettingsFromListEventHandler extends EventHandler
{
    public void onSave(SaveAdvlistSettingsFromListEvent event);
}

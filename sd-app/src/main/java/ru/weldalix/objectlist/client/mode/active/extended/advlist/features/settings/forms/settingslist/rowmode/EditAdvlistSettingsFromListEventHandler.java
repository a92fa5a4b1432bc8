/*
 * Receives events that switch a list settings entry into editing.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.rowmode;

import com.google.gwt.event.shared.EventHandler;

public interface EditAdvlistSettingsFromListEventHandler extends EventHandler
{
    public void onEdit(EditAdvlistSettingsFromListEvent event);
}

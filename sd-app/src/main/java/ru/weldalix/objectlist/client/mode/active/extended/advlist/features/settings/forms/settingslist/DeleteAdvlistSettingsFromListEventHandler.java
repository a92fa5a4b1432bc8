/*
 * Callback for DeleteAdvlistSettingsFromListEvent, called by its dispatch with the settings to
 * remove.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist;

import com.google.gwt.event.shared.EventHandler;

public interface DeleteAdvlistSettingsFromListEventHandler extends EventHandler
{
	void onDeleteAdvlistSettingsFromList(DeleteAdvlistSettingsFromListEvent event);
}

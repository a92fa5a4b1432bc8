/*
 * Callback for EnableApplyAdvlistSettingsEvent, called by its dispatch with the flag.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist;

import com.google.gwt.event.shared.EventHandler;

public interface EnableApplyAdvlistSettingsEventHandler extends EventHandler
{
	void onEnableApply(EnableApplyAdvlistSettingsEvent event);
}

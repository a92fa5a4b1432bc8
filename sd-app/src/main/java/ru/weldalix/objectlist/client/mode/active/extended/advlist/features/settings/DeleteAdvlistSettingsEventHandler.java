/*
 * Callback that receives a DeleteAdvlistSettingsEvent and reads the deleted id from it.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import com.google.gwt.event.shared.EventHandler;

public interface DeleteAdvlistSettingsEventHandler
        extends EventHandler
{
    void onDeleteAdvlistSettings(DeleteAdvlistSettingsEvent event);
}

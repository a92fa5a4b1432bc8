/*
 * Callback for listeners that react when a new security profile has been added.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile;

import com.google.gwt.event.shared.EventHandler;

import ru.weldalix.metainfo.shared.elements.sec.Profile;

public interface ProfileAddedHandler extends EventHandler
{
    void onProfileAdded(Profile profile);
}

/*
 * Callback for listeners that react when a security profile has been edited.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile;

import com.google.gwt.event.shared.EventHandler;

import ru.weldalix.metainfo.shared.elements.sec.Profile;

public interface ProfileEditedHandler extends EventHandler
{
    void onProfileEdited(Profile profile);
}

/*
 * Callback that receives the code of a deleted security profile.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile;

import com.google.gwt.event.shared.EventHandler;

public interface ProfileDeletedHandler extends EventHandler
{
    void onProfileDeleted(String code);
}

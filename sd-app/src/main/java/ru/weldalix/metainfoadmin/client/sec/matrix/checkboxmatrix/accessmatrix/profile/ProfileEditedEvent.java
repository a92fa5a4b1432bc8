/*
 * Announces on a GWT event bus that a security profile was changed, carrying the updated Profile
 * returned by the server after an edit.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.elements.sec.Profile;

public class ProfileEditedEvent extends GwtEvent<ProfileEditedHandler>
{
    private static Type<ProfileEditedHandler> TYPE = new Type<>();

    public static Type<ProfileEditedHandler> getType()
    {
        return TYPE;
    }

    /**
     * The updated profile from the server's edit reply, not the object the dialog was opened with.
     */
    private final Profile profile;

    public ProfileEditedEvent(Profile profile)
    {
        this.profile = profile;

    }

    @Override
    public Type<ProfileEditedHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(ProfileEditedHandler handler)
    {
        handler.onProfileEdited(profile);
    }
}

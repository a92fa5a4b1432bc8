/*
 * Announces on a GWT event bus that a security profile was deleted. It carries only the profile
 * code, not the whole object, since the profile no longer exists.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile;

import com.google.gwt.event.shared.GwtEvent;

public class ProfileDeletedEvent extends GwtEvent<ProfileDeletedHandler>
{
    private static Type<ProfileDeletedHandler> TYPE = new Type<>();

    public static Type<ProfileDeletedHandler> getType()
    {
        return TYPE;
    }

    /**
     * Code of the deleted profile, as read in DelProfileDialogCommand.
     */
    private final String code;

    public ProfileDeletedEvent(String code)
    {
        this.code = code;
    }

    @Override
    public Type<ProfileDeletedHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(ProfileDeletedHandler handler)
    {
        handler.onProfileDeleted(code);
    }
}

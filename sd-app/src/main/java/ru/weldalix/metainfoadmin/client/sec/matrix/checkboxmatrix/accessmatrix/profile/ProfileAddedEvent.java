/*
 * Announces on a GWT event bus that a new security profile was created, carrying the Profile the
 * server returned. Listeners register through the shared static type.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.elements.sec.Profile;

public class ProfileAddedEvent extends GwtEvent<ProfileAddedHandler>
{
    /**
     * One type instance is shared by all events of this class, and the bus matches handlers to
     * events by this instance.
     */
    private static Type<ProfileAddedHandler> TYPE = new Type<>();

    public static Type<ProfileAddedHandler> getType()
    {
        return TYPE;
    }

    private final Profile profile;

    public ProfileAddedEvent(Profile profile)
    {
        this.profile = profile;

    }

    @Override
    public Type<ProfileAddedHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(ProfileAddedHandler handler)
    {
        // Each registered handler receives the same Profile object.
        handler.onProfileAdded(profile);
    }
}

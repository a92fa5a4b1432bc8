/*
 * GWT event with no payload, fired by ContentUtils once the profiles select list is filled;
 * dispatch calls onProfilesLoad on handlers registered for the static type.
 */
package ru.weldalix.metainfoadmin.client.dynadmin;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие о том, что данные в селект-лист заполнены
 */
public class ProfilesLoadedEvent extends GwtEvent<ProfilesLoadedEventHandler>
{
	private static GwtEvent.Type<ProfilesLoadedEventHandler> TYPE = new GwtEvent.Type<ProfilesLoadedEventHandler>();
	
	public static GwtEvent.Type<ProfilesLoadedEventHandler> getType()
	{
		return TYPE;
	}

	@Override
	public GwtEvent.Type<ProfilesLoadedEventHandler> getAssociatedType()
	{
		return TYPE;
	}
	
	@Override
	protected void dispatch(ProfilesLoadedEventHandler handler)
	{
		handler.onProfilesLoad(this);
		
	}

}

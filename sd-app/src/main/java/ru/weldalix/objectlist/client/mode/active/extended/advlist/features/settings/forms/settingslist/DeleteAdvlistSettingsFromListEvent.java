/*
 * Carries one AdvlistSettingsClient over the GWT event bus to every handler registered under TYPE;
 * dispatch calls onDeleteAdvlistSettingsFromList on each. DeleteAdvListSettingsCommand fires it
 * from the delete cell.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

public class DeleteAdvlistSettingsFromListEvent extends GwtEvent<DeleteAdvlistSettingsFromListEventHandler>
{
	/**
	 * There is one Type instance for the class, so handlers must register with getType() for
	 * addHandler and fireEvent to match by the same key.
	 */
	private static Type<DeleteAdvlistSettingsFromListEventHandler>	TYPE	= new Type<>();

	public static Type<DeleteAdvlistSettingsFromListEventHandler> getType()
	{
		return TYPE;
	}

	private final AdvlistSettingsClient settings;

	public DeleteAdvlistSettingsFromListEvent(AdvlistSettingsClient settings)
	{
		this.settings = settings;
	}

	@Override
	public Type<DeleteAdvlistSettingsFromListEventHandler> getAssociatedType()
	{
		return TYPE;
	}

	public AdvlistSettingsClient getSettings()
	{
		return settings;
	}

	@Override
	protected void dispatch(DeleteAdvlistSettingsFromListEventHandler handler)
	{
		handler.onDeleteAdvlistSettingsFromList(this);
	}
}

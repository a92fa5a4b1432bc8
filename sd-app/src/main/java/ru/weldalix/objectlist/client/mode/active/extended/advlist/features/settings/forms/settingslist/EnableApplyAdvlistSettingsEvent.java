/*
 * Event telling listeners whether Apply may be used; EditAdvlistSettingsListPresenter passes
 * isEnable straight to setApplyButtonEnable.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist;

import com.google.gwt.event.shared.GwtEvent;

public class EnableApplyAdvlistSettingsEvent extends GwtEvent<EnableApplyAdvlistSettingsEventHandler>
{
	private static Type<EnableApplyAdvlistSettingsEventHandler>	TYPE	= new Type<>();

	public static Type<EnableApplyAdvlistSettingsEventHandler> getType()
	{
		return TYPE;
	}

	/**
	 * Set only in the constructor; no setter changes it afterwards.
	 */
	private boolean enable;

	public EnableApplyAdvlistSettingsEvent(boolean enable)
	{
		this.enable = enable;
	}

	@Override
	public Type<EnableApplyAdvlistSettingsEventHandler> getAssociatedType()
	{
		return TYPE;
	}

	public boolean isEnable()
	{
		return enable;
	}

	@Override
	protected void dispatch(EnableApplyAdvlistSettingsEventHandler handler)
	{
		handler.onEnableApply(this);
	}
}

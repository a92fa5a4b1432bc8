/*
 * Holds one shared flag, true by default, that decides whether TabIconsPresenter attaches its
 * home-icon click handler during bind.
 */
package ru.weldalix.core.client;

import javax.inject.Singleton;

/**
 * сеттинги для {@link TabIconsPresenter}
 */
@Singleton
public class TabIconsPresenterSettings
{
	private boolean homeClickable = true;

	public boolean isHomeClickable()
	{
		return homeClickable;
	}

	public void setHomeClickable(boolean homeClickable)
	{
		this.homeClickable = homeClickable;
	}
}

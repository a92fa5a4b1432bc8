/*
 * Server reply to GetAdvListPropertiesAction wrapping a single AdvListProperties value.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.advlist.AdvListProperties;

/**
 * Результат действия GetAdvListPropertiesAction
 */
public class GetAdvListPropertiesResult implements Result
{
	private AdvListProperties settings;

	public GetAdvListPropertiesResult(AdvListProperties settings)
	{
		// Keeps the reference as given; a null is stored and later returned by getSettings.
		this.settings = settings;
	}

	@SuppressWarnings("unused")
	protected GetAdvListPropertiesResult()
	{
		// required by serialization
	}

	/**
	 * Возвращает настройку детального отображения
	 */
	public AdvListProperties getSettings()
	{
		return settings;
	}
}

/*
 * A String property over an injected FlatSelectList. Once disabled, its caption shows the list's
 * title.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.select.flat.FlatSelectList;

/** Property списка выбора*/
public class SelectListProperty extends PropertyBase<String, FlatSelectList>
{
	@Inject
	public SelectListProperty(FlatSelectList selectList)
	{
		super(selectList);
	}

	/**
	 * Replaces the base formatter lookup, which yields an empty string when no formatter is set.
	 */
	@Override
	protected String getPropertyValue()
	{
		return getValueWidget().getTitle();
	}
}

/*
 * Wraps an injected IRadioButtonGroup as a String-valued property, leaving all behaviour to
 * PropertyBase.
 */
package ru.weldalix.core.client.widgets.properties;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.IRadioButtonGroup;

/** RadioButtonProperty*/
public class RadioButtonGroupProperty extends PropertyBase<String, IRadioButtonGroup>
{
	/**
	 * Контструктор
	 * @param widget
	 */
	@Inject
	public RadioButtonGroupProperty(IRadioButtonGroup widget)
	{
		super(widget);
	}
}

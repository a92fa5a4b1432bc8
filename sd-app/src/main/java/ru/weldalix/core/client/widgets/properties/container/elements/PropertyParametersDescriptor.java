/*
 * Immutable display settings for one property: caption, validation marker flag, debug id, position
 * on the form and whether it is shown on bind.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

public class PropertyParametersDescriptor
{
	private final String caption;
	private final boolean validated;
	private final String debugId;
	/**
	 * A negative position makes the controller append the property to the form. Zero or more
	 * inserts it after the shown properties with a smaller position; for example, shown positions
	 * 0 and 5 put a property with position 3 at index 1.
	 */
	private final int displayPos;
	private final boolean displayedOnBind;
	private final boolean validatorBindedOnBind;

	public PropertyParametersDescriptor(String caption, boolean validated, String debugId, int displayPos,
			boolean displayedOnBind, boolean validatorBindedOnBind)
	{
		this.caption = caption;
		this.validated = validated;
		this.debugId = debugId;
		this.displayPos = displayPos;
		this.displayedOnBind = displayedOnBind;
		this.validatorBindedOnBind = validatorBindedOnBind;
	}

	public String getCaption()
	{
		return caption;
	}

	public String getDebugId()
	{
		return debugId;
	}

	public int getDisplayPos()
	{
		return displayPos;
	}

	public boolean isDisplayedOnBind()
	{
		return displayedOnBind;
	}

	public boolean isValidated()
	{
		return validated;
	}

	public boolean isValidatorBindedOnBind()
	{
		return validatorBindedOnBind;
	}
}

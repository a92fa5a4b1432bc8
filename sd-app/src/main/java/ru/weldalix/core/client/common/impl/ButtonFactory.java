/*
 * Keeps a caption and a CSS class name; each create call builds a new Button carrying both.
 */
package ru.weldalix.core.client.common.impl;

import ru.weldalix.core.client.widgets.buttons.Button;

public class ButtonFactory
{
	private final String title;
	private final String style;

	public ButtonFactory(String title, String style)
	{
		this.title = title;
		this.style = style;
	}

	public Button create()
	{
		Button btn = new Button(title);
		btn.addStyleName(style);
		return btn;
	}
}

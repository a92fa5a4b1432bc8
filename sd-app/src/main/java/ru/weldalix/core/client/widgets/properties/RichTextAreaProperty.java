package ru.weldalix.core.client.widgets.properties;

import ru.weldalix.core.client.widgets.RichTextWidget;

/**
* Проперть для ввода текста в форме
*/
public class RichTextAreaProperty extends PropertyBase<String, RichTextWidget>
{
	/**
	* Конструктор
	* @param caption Заголовок проперти
	*/
	public RichTextAreaProperty(String caption)
	{
		// Each instance creates its own rich-text widget.
		super(caption, new RichTextWidget());
	}

	/**
	* Конструктор
	*/
	public RichTextAreaProperty()
	{
		super(new RichTextWidget());
	}

	@Override
	public void setValue(String value, boolean fireEvents)
	{
		// This only delegates, so the behaviour is the same as the base class.
		super.setValue(value, fireEvents);
	}
}

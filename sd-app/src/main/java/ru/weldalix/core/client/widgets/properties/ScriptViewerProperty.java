package ru.weldalix.core.client.widgets.properties;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.script.ScriptViewerWidget;
import ru.weldalix.core.shared.attr.FormatterService;

/** Property для отображения скриптов*/
public class ScriptViewerProperty extends PropertyBase<String, ScriptViewerWidget>
{
	/**Сервис форматирования html*/
	@Inject
	FormatterService formatter;

	/** Конструктор*/
	@Inject
	public ScriptViewerProperty(ScriptViewerWidget widget)
	{
		// The widget comes from injection, but the formatter is only present after field
		// injection.
		super(widget);
	}

	/**
	 * Конструктор
	 * @param caption заголовок
	 * @param widget виджет
	 */
	public ScriptViewerProperty(String caption, ScriptViewerWidget widget)
	{
		super(caption, widget);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getPropertyValue()
	{
		//Контекст - null
		return formatter.format(null, "textView", getValue());
	}
}

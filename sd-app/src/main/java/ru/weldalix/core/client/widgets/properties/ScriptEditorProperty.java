package ru.weldalix.core.client.widgets.properties;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.script.ScriptEditorWidget;
import ru.weldalix.core.shared.attr.FormatterService;

/** Свойство для редактирования скрипта*/
public class ScriptEditorProperty extends PropertyBase<String, ScriptEditorWidget>
{
	/**Сервис форматирования html*/
	@Inject
	FormatterService formatter;

	/** Конструктор*/
	@Inject
	public ScriptEditorProperty(ScriptEditorWidget widget)
	{
		// The formatter is field-injected, so getPropertyValue works only on injected instances.
		super(widget);

	}

	/**
	 * Конструктор
	 * @param caption заголовок
	 * @param widget виджет
	 */
	public ScriptEditorProperty(String caption, ScriptEditorWidget widget)
	{
		// With this constructor the formatter is set only if the instance later goes through
		// injection.
		super(caption, widget);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getPropertyValue()
	{
		//Контекст - null
		return formatter.format(null, "textEdit", getValue());
	}
}

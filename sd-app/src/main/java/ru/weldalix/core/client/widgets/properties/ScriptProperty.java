/*
 * A Script-valued property around its own ScriptWidget. When PropertyBase disables it, the caption
 * shows the script body, formatted by the injected FormatterService with the textView code.
 */
package ru.weldalix.core.client.widgets.properties;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.ScriptWidget;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.attr.FormatterService;

/**
* <b>Property</b> для скрипта
*/
public class ScriptProperty extends PropertyBase<Script, ScriptWidget>
{
	/**Сервис форматирования html*/
	@Inject
	FormatterService formatter;

    /**Конструктор*/
    public ScriptProperty()
    {
        // Each property creates a fresh ScriptWidget, so instances never share an editor.
        super(new ScriptWidget());
    }

    /**
    * Конструктор
    * @param caption заголовок
    */
	public ScriptProperty(String caption)
	{
		super(caption, new ScriptWidget());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getPropertyValue()
    {
		//Контекст - null
		return formatter.format(null, "textView", getValue().getBody());
    }

}

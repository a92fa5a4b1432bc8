/*
 * Editable XML string property whose editor widget is supplied by injection or by the caller. Its
 * display value comes from the formatter.
 */
package ru.weldalix.core.client.widgets.properties;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.script.XmlEditorWidget;
import ru.weldalix.core.shared.attr.FormatterService;

/**
 * Редактируемое XML-свойство
 */
public class XmlEditorProperty extends PropertyBase<String, XmlEditorWidget>
{
    /**
     * Field injection fills this only when the injector builds the object, so it stays unset if
     * the caption constructor is called directly.
     */
    @Inject
    FormatterService formatter;
    
    @Inject
    public XmlEditorProperty(XmlEditorWidget currentValue)
    {
        super(currentValue);
    }

    /**
     * Not annotated for injection, so callers using it must supply the widget and get the
     * formatter injected some other way.
     */
    public XmlEditorProperty(String caption, XmlEditorWidget currentValue)
    {
        super(caption, currentValue);
    }

    @Override
    protected String getPropertyValue()
    {
        // Formats the raw XML text with the "textView" code and null as the first argument.
        return formatter.format(null, "textView", getValue());
    }
}

/*
 * Read-only XML string property over a viewer widget; it is built like the editor property and
 * shows its value through the formatter.
 */
package ru.weldalix.core.client.widgets.properties;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.script.XmlViewerWidget;
import ru.weldalix.core.shared.attr.FormatterService;

/**
 * Свойство-просмотрщик XML
 */
public class XmlViewerProperty extends PropertyBase<String, XmlViewerWidget>
{
    /**
     * Set only by field injection after construction, so a directly constructed instance has no
     * formatter until it is injected.
     */
    @Inject
    FormatterService formatter;
    
    @Inject
    public XmlViewerProperty(XmlViewerWidget currentValue)
    {
        super(currentValue);
    }

    /**
     * Caller-built variant that the injector does not use.
     */
    public XmlViewerProperty(String caption, XmlViewerWidget currentValue)
    {
        super(caption, currentValue);
    }

    @Override
    protected String getPropertyValue()
    {
        // Display text is the raw XML passed through the "textView" format.
        return formatter.format(null, "textView", getValue());
    }
}

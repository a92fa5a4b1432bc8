/*
 * Shows a single-line string in a LabelWidget and renders it through the textView formatter, which
 * needs the injected formatter and so an instance built by the injector.
 */
package ru.weldalix.core.client.widgets.properties;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.LabelWidget;
import ru.weldalix.core.shared.attr.FormatterService;

/**
 * Reports property with single-line string value
 */
public class LabelProperty extends PropertyBase<String, LabelWidget>
{
    @Inject
    FormatterService formatter;

    public LabelProperty()
    {
        super(new LabelWidget());
    }
    @Override
    protected String getPropertyValue()
    {
        return formatter.format(null,"textView",getValue());
    }
}

/*
 * Form property that displays a string in an AnchorWidget. Its property value is the current value
 * formatted with the "textView" code.
 */
package ru.weldalix.core.client.widgets.properties;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.AnchorWidget;
import ru.weldalix.core.shared.attr.FormatterService;

/**
 * Виджет для редактирования свойств на форме ссылки
 *
 */
public class AnchorProperty extends PropertyBase<String, AnchorWidget>
{
    /**
     * The injector fills this field; it stays null on an instance created with new that the
     * injector never processes.
     */
    @Inject
    FormatterService formatter;

    public AnchorProperty()
    {
        super(new AnchorWidget());
    }

    @Override
    protected String getPropertyValue()
    {
        return formatter.format(null, "textView", getValue());
    }
}

/*
 * Date-and-time property over the injected two-box widget, which is passed unchanged to
 * PropertyBase.
 */
package ru.weldalix.core.client.widgets.properties;

import java.util.Date;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.DateTimeTwoBoxesWidget;

/**
 * Поле ввода для типа дата и время.
 */
public class DateTimeProperty extends PropertyBase<Date, DateTimeTwoBoxesWidget>
{
    @Inject
    public DateTimeProperty(DateTimeTwoBoxesWidget widget)
    {
        super(widget);
    }
}

/*
 * Property for a DateTimeInterval value. It wraps the injected DateTimeIntervalWidget and adds no
 * behaviour of its own.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.inject.Inject;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.client.widgets.DateTimeIntervalWidget;

/**
 * Поле ввода универсального временного интервала
 */
public class DateTimeIntervalProperty extends PropertyBase<DateTimeInterval, DateTimeIntervalWidget>
{
    @Inject
    public DateTimeIntervalProperty(DateTimeIntervalWidget widget)
    {
        super(widget);
    }
}

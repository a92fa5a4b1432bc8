/*
 * Base class for formatters that turns a null value into an empty string and passes any other
 * value, cast unchecked to T, to the subclass's formatNotNull.
 */
package ru.weldalix.core.shared.attr.formatters;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.attr.Formatter;
import ru.weldalix.core.shared.attr.FormatterContext;

public abstract class AbstractFormatter<T> implements Formatter
{
    @Override
    @SuppressWarnings("unchecked")
    public final String format(FormatterContext context, @Nullable Object value)
    {
        if (null == value)
            return "";
        return formatNotNull(context, (T)value);
    }

    protected abstract String formatNotNull(FormatterContext context, T value);
}

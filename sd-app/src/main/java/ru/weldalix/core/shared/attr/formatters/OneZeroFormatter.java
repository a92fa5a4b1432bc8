/*
 * Formats a Boolean for "oneZero" through the injected Formatters.oneZeroFormatter, which is never
 * reached for null because null yields an empty string first.
 */
package ru.weldalix.core.shared.attr.formatters;

import javax.inject.Inject;

import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.common.Formatters;

@FormatterComponent(presentations = "oneZero")
public class OneZeroFormatter extends AbstractFormatter<Boolean>
{
    @Inject
    Formatters formatters;
    @Override
    protected String formatNotNull(FormatterContext context, Boolean value)
    {
        return formatters.oneZeroFormatter(value);
    }
}

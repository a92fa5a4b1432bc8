/*
 * Formats a Boolean for "yesNo" through the injected Formatters.yesNoFormatter, which produces the
 * displayed wording; a null value gives an empty string instead.
 */
package ru.weldalix.core.shared.attr.formatters;

import javax.inject.Inject;

import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.common.Formatters;

/**
 * Форматтер для представления значения логического типа.
 */
@FormatterComponent(presentations = "yesNo")
public class YesNoFormatter extends AbstractFormatter<Boolean>
{
    @Inject
    Formatters formatters;
    @Override
    protected String formatNotNull(FormatterContext context, Boolean value)
    {
        return formatters.yesNoFormatter(value);
    }
}

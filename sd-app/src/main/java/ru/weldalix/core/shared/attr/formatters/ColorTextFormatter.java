/*
 * Formats a Color for "colorView" with the Color's own toString, while a null color yields an
 * empty string from the base class.
 */
package ru.weldalix.core.shared.attr.formatters;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;

/**
 * Форматтер для представления цвета.
 */
@FormatterComponent(presentations = "colorView")
public class ColorTextFormatter extends AbstractFormatter<Color>
{
    @Override
    protected String formatNotNull(FormatterContext context, Color value)
    {
        return value.toString();
    }
}

/*
 * Shows a Color value as a coloured circle widget. The protected constructor limits creation to
 * subclasses and this package.
 */
package ru.weldalix.core.client.widgets.properties;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.client.widgets.ColorCircleWidget;

/**
 * Свойство отображающее звет, в виде цветного круга
 */
public class ColorCircleProperty extends PropertyBase<Color, ColorCircleWidget>
{
    protected ColorCircleProperty()
    {
        super(new ColorCircleWidget());
    }
}

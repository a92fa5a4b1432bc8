/*
 * Property for editing a Color in a text box, with or without a caption. Each instance creates its
 * own ColorTextBox.
 */
package ru.weldalix.core.client.widgets.properties;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.client.widgets.ColorTextBox;

/**
 * Свойство для редактирования цвета через текстовое поле
 *
 */
public class ColorTextBoxProperty extends PropertyBase<Color, ColorTextBox>
{
    public ColorTextBoxProperty()
    {
        super(new ColorTextBox());
    }

    public ColorTextBoxProperty(String caption)
    {
        super(caption, new ColorTextBox());
    }
}

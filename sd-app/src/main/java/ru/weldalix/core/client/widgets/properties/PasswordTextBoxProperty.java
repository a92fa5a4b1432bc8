/*
 * Wraps a password text box as a string property, with or without a caption, and adds nothing
 * else.
 */
package ru.weldalix.core.client.widgets.properties;

import ru.weldalix.core.client.widgets.NauPasswordTextBox;

public class PasswordTextBoxProperty extends PropertyBase<String, NauPasswordTextBox>
{

    public PasswordTextBoxProperty()
    {
        super(new NauPasswordTextBox());
    }

    public PasswordTextBoxProperty(String caption)
    {
        super(caption, new NauPasswordTextBox());
    }
}

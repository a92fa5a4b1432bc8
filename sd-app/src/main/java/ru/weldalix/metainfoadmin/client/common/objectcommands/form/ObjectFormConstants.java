/*
 * Supplies the properties shown by a form's field container. The default array is empty, so the
 * form has no fields.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.form;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

public class ObjectFormConstants<T extends ObjectForm, V>
{
    private static final String[] PROPERTIES = new String[] {};

    public String[] properties()
    {
        return PROPERTIES;
    }

}

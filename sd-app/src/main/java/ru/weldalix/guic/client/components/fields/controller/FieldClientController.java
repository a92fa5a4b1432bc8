/*
 * A per-presentation hook that finishes configuring a property and converts the environment value
 * before it is set.
 */
package ru.weldalix.guic.client.components.fields.controller;

import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.guic.shared.components.Field;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

public interface FieldClientController
{
    Object getValue(Object value);

    void refresh(Field field, Property<?> property, IUIEnvironment env);
}

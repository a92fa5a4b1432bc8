/*
 * Fills a radio button group from the field's element list and reduces values to the UUID keys the
 * group uses. It implements the interface directly, so declared field validations are not attached
 * to radio groups.
 */
package ru.weldalix.guic.client.components.fields.controller.impl;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Singleton;

import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.IRadioButtonGroup;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.client.components.fields.controller.FieldClientController;
import ru.weldalix.guic.shared.components.Field;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

@Singleton
public class RadioGroupFieldController
    implements FieldClientController
{
    @Override
    public Object getValue(Object value)
    {
        // UUID is checked before code, so an object having both is matched by its UUID, the key
        // items are added with.
        if (value instanceof IUUIDIdentifiable)
            return ((IUUIDIdentifiable)value).getUUID();
        if (value instanceof HasCode)
            return ((HasCode)value).getCode();

        return value;
    }

    @Override
    public void refresh(Field field, Property<?> property, IUIEnvironment env)
    {
        IRadioButtonGroup group = (IRadioButtonGroup)property.getValueWidget();
        // The group is cleared first so repeated refreshes replace the options; a missing element
        // list leaves the group empty.
        group.clear();
        Collection<DtObject> items = (Collection)env.getProperty(field.getElements(), Collections.<DtObject>emptyList());
        for (DtObject dto : items)
            group.addItem(dto.getUUID(), dto.getTitle());
    }
}

/*
 * Builds the property map saved when a service-time item is added: the base conversion plus a
 * fixed status.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.servicetime;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.shared.State;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyMapConverterImpl;

public class ServiceTimeItemFormPropertyMapConverterAddImpl extends CatalogItemFormPropertyMapConverterImpl<ServiceTimeItemFormContext, ObjectFormAdd>
{
    @Override
    public IProperties convert(IProperties propertyValues, ServiceTimeItemFormContext context)
    {
        IProperties result = super.convert(propertyValues, context);
        // A new item is stored as active no matter what the form holds. The value is the enum
        // constant's name, not the constant itself.
        result.setProperty("status", State.active.name());
        return result;
    }
}

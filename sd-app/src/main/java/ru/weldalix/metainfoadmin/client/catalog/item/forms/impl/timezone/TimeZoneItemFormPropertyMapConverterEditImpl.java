/*
 * Edit-mode map converter: after the shared converter removes transitional, it also removes code,
 * so an edited item's converted values never carry a code.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.timezone;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;

public class TimeZoneItemFormPropertyMapConverterEditImpl
        extends TimeZoneItemFormPropertyMapConverterImpl<ObjectFormEdit>
{

    @Override
    public IProperties convert(IProperties propertyValues, TimeZoneItemFormContext context)
    {
        IProperties result = super.convert(propertyValues, context);
        result.removeProperty("code");
        return result;
    }
}

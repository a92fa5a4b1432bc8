/*
 * Builds the property map from form values by delegating to the generic catalog item converter. It
 * then removes transitional, so the checkbox shown on the form never appears in the result.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.timezone;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyMapConverterImpl;

public class TimeZoneItemFormPropertyMapConverterImpl<F extends ObjectForm>
        extends CatalogItemFormPropertyMapConverterImpl<TimeZoneItemFormContext, F>
{

    @Override
    public IProperties convert(IProperties propertyValues, TimeZoneItemFormContext context)
    {
        IProperties result = super.convert(propertyValues, context);
        result.removeProperty("transitional");
        return result;
    }
}

/*
 * Turns priority form values into the property map to save. It runs the base conversion, then
 * drops "level" when the item is a folder.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.priority;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyMapConverterImpl;

public class PriorityItemFormPropertyMapConverterImpl<F extends ObjectForm> extends CatalogItemFormPropertyMapConverterImpl<PriorityItemFormContext, F>
{
    @Override
    public IProperties convert(IProperties propertyValues, PriorityItemFormContext context)
    {
        IProperties result = super.convert(propertyValues, context);
        // Folders keep no level, so whatever the level field holds is not sent for a folder.
        if (context.isFolder())
        {
            result.removeProperty("level");
        }
        return result;
    }
}

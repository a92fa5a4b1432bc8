/*
 * After the base conversion, replaces the linked-classes collection of DTOs with a hash set of the
 * values DtObject.FQN_EXTRACTOR takes from them.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collection;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyMapConverterImpl;

public class VMapItemFormPropertyMapConverterImpl<C extends ValueMapItemFormContext, F extends ObjectForm>
        extends CatalogItemFormPropertyMapConverterImpl<C, F>
{
    @Override
    public IProperties convert(IProperties propertyValues, C context)
    {
        IProperties result = super.convert(propertyValues, context);
        @SuppressWarnings("unchecked")
        Collection<DtObject> objects = result.getProperty("linkedClasses");
        // transform only gives a lazy view; copying it into a HashSet fixes the values and drops
        // duplicates, so two DTOs with the same FQN become one entry.
        result.setProperty("linkedClasses",
                Sets.newHashSet(Collections2.transform(objects, DtObject.FQN_EXTRACTOR)));
        return result;
    }
}

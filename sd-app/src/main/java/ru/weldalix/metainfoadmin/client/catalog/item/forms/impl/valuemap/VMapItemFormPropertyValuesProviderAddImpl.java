/*
 * Starts an add form with empty values for the value-map properties, layered over the values the
 * base provider creates.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyValuesProviderImpl;

public class VMapItemFormPropertyValuesProviderAddImpl<C extends ValueMapItemFormContext>
        extends CatalogItemFormPropertyValuesProviderImpl<C, ObjectFormAdd>
{
    @Override
    public IProperties create(C context)
    {
        IProperties result = super.create(context);
        // A set is used for linked classes but lists for the attribute codes, matching the
        // List<String> type the multi-select controllers are registered with.
        result.setProperty("linkedClasses", Sets.newHashSet());
        result.setProperty("targetAttrs", Lists.newArrayList());
        result.setProperty("sourceAttrs", Lists.newArrayList());
        return result;
    }
}

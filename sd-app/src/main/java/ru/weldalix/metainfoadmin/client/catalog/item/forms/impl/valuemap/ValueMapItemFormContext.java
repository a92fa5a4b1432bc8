/*
 * Form context for value-map catalog items; it adds no state of its own, and its type is what the
 * value-map bindings and generic parameters are keyed on.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;

public class ValueMapItemFormContext extends CatalogItemFormContext
{
    @Inject
    public ValueMapItemFormContext(@Assisted Catalog catalog, @Assisted boolean folder,
            @Assisted DtObject catalogItem)
    {
        super(catalog, folder, catalogItem);
    }
}

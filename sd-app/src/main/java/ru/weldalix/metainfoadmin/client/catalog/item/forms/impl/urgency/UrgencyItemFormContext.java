/*
 * Form context for urgency catalog items: it passes the catalog, the folder flag and the item DTO
 * unchanged to CatalogItemFormContext and adds nothing, so its own class serves as the key for the
 * urgency GIN bindings.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.urgency;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;

public class UrgencyItemFormContext extends CatalogItemFormContext
{

    @Inject
    public UrgencyItemFormContext(@Assisted Catalog catalog,
    		                      @Assisted boolean folder,
                                  @Assisted DtObject catalogItem)
    {
        super(catalog, folder, catalogItem);
    }
}

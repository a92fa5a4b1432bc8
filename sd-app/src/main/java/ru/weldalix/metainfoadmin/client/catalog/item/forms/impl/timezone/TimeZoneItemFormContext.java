/*
 * Form context for time zone catalog items. Its assisted-inject constructor passes the catalog,
 * the folder flag and the item unchanged to CatalogItemFormContext, whose isFolder decides whether
 * zones are loaded.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.timezone;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;

public class TimeZoneItemFormContext extends CatalogItemFormContext
{

    @Inject
    public TimeZoneItemFormContext(@Assisted Catalog catalog, @Assisted boolean folder, @Assisted DtObject catalogItem)
    {
        super(catalog, folder, catalogItem);
    }

}

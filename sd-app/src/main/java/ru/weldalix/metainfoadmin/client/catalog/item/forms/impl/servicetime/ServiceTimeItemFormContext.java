/*
 * Gives service-time catalog item forms their own context type, so that their dependency bindings
 * are kept apart from those of other catalog kinds. It adds no state or behaviour to its parent.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.servicetime;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;

public class ServiceTimeItemFormContext extends CatalogItemFormContext
{
    /**
     * Built through an assisted-inject factory, so the caller supplies all three arguments rather
     * than the injector.
     */
    @Inject
    public ServiceTimeItemFormContext(@Assisted Catalog catalog,
                                      @Assisted boolean isFolder,
                                      @Assisted DtObject catalogItem)
    {
        super(catalog, isFolder, catalogItem);
    }
}

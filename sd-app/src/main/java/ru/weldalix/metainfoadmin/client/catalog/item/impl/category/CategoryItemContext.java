/*
 * Category catalog item context that adds no state or behaviour to CatalogItemContext; its
 * distinct type keys the category bindings.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.category;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemContext;

public class CategoryItemContext extends CatalogItemContext
{
    @Inject
    public CategoryItemContext(
        @Assisted Catalog catalog,
        @Assisted DtObject catalogItem,
        @Assisted Display display,
        @Assisted EventBus eventBus)
    {
        super(catalog, catalogItem, display, eventBus);
    }
}

/*
 * Context for folder catalog items, used as the type parameter of
 * FolderItemInfoPropertyDescProvider; all state lives in CatalogItemContext, which receives the
 * four assisted values unchanged.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.folder;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemContext;

/**
 * Контекст на элемент каталога для каталогов-папок.
 */
public class FolderItemContext extends CatalogItemContext
{
    @Inject
    public FolderItemContext(@Assisted Catalog catalog,
            @Assisted DtObject catalogItem,
            @Assisted Display display,
            @Assisted EventBus eventBus)
    {
    	// The assisted values come from the factory call and are stored by the superclass, which
    	// the folder description getter reads through getCatalogItem().
    	super(catalog, catalogItem, display, eventBus);
    }
    
}

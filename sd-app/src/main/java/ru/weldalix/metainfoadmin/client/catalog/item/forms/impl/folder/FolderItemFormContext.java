/*
 * Injectable context for the folder add, edit and copy forms. It adds nothing to the base catalog
 * item context. Because the parameters are @Assisted, the catalog, folder flag and item are
 * supplied by whoever creates the context, not resolved by the injector.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;

/**
 * Контекст для форм для папки
 */
public class FolderItemFormContext extends CatalogItemFormContext
{
    /**
     * Конструктор класса
     */
    @Inject
    public FolderItemFormContext(@Assisted Catalog catalog, @Assisted boolean folder,
            @Assisted DtObject catalogItem)
    {
        // The context holds no fields of its own, so every value read from it comes from the base
        // class.
        super(catalog, folder, catalogItem);
    }
}

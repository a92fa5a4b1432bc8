/*
 * Form context for category catalog items; it adds nothing to CatalogItemFormContext and gives the
 * category GIN module a distinct type to key its bindings on.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.category;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;

/**
 * Контекст для формы редактирования каталога категорий (блоков)
 *
 */
public class CategoryItemFormContext extends CatalogItemFormContext
{
    /**
     * All three arguments are assisted, so they come from the caller of a generated factory, not
     * from the injector.
     */
    @Inject
    public CategoryItemFormContext(@Assisted Catalog catalog, @Assisted boolean isFolder, @Assisted DtObject catalogItem)
    {
        super(catalog, isFolder, catalogItem);
    }
}

/*
 * Form context for closure code catalog items; it adds no state to CatalogItemFormContext and
 * exists as a separate type so the closure code GIN module can key bindings on it.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.closurecode;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;

/**
 * Контекст для формы редактирования каталога кодов закрытия
 *
 */
public class ClosureCodeItemFormContext extends CatalogItemFormContext
{
    /**
     * The catalog, folder flag and item are all assisted, supplied by whoever calls the generated
     * factory.
     */
    @Inject
    public ClosureCodeItemFormContext(@Assisted Catalog catalog, @Assisted boolean isFolder,
            @Assisted DtObject catalogItem)
    {
        super(catalog, isFolder, catalogItem);
    }
}

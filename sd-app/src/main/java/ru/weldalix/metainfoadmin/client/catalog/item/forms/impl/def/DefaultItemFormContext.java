/*
 * Form context used for catalog items when no specialised form applies; it adds nothing to
 * CatalogItemFormContext and serves as the binding key for the default GIN module.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;

/**
 * Контекст для формы редактирования каталога по умолчанию
 *
 */
public class DefaultItemFormContext extends CatalogItemFormContext
{
    /**
     * All arguments are assisted, so a generated factory passes them in at creation time.
     */
    @Inject
    public DefaultItemFormContext(@Assisted Catalog catalog, @Assisted boolean isFolder, @Assisted DtObject catalogItem)
    {
        super(catalog, isFolder, catalogItem);
    }
}

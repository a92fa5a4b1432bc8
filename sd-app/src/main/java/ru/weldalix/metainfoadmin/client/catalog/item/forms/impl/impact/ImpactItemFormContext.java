/*
 * Form context for catalog items handled by the impact module. It adds nothing and passes the
 * assisted values straight to the base context.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.impact;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;

/**
 * Контекст для работы с формами редактирования ЛВ в справочниках
 *
 */
public class ImpactItemFormContext extends CatalogItemFormContext
{
    @Inject
    public ImpactItemFormContext(@Assisted Catalog catalog, @Assisted boolean folder, @Assisted DtObject catalogItem)
    {
        super(catalog, folder, catalogItem);
    }
}

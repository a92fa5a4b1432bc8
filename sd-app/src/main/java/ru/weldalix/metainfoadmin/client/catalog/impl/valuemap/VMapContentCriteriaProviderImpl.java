/*
 * Narrows the inherited list criteria for the value-map catalog so that items whose "type" is
 * "esc" are left out.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.valuemap;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentCriteriaProviderImpl;

/**
 * Провайдер критерия главной страницы для каталога таблиц значений
 */
public class VMapContentCriteriaProviderImpl extends CatalogContentCriteriaProviderImpl<ValueMapContext>
{
    @Override
    public DtoCriteria create()
    {
        DtoCriteria result = super.create();
        // A row passes when its type is null or differs from "esc", so untyped items stay in the
        // list next to every other type.
        result.addFilters(new IObjectFilter[] { Filters.or(new IObjectFilter[] { Filters.eq("type", null),
                    Filters.not(Filters.eq("type", "esc")) }) });
        return result;
    }
}

/*
 * Narrows the base catalog search criteria to escalation value-map items and requests the extra
 * properties the table shows.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentCriteriaProviderImpl;

/**
 * Реализация провайдера критерия поиска
 */

public class EscalationVMapContentCriteriaProviderImpl
        extends CatalogContentCriteriaProviderImpl<EscalationValueMapContext>
{
    @Override
    public DtoCriteria create()
    {
        DtoCriteria result = super.create();
        // Loads targetAttrs, type and defaultObject in addition to the properties the base
        // criteria already request.
        result.getProperties().add("targetAttrs", "type", "defaultObject");
        // Keeps only items whose type equals "esc".
        result.addFilters(Filters.eq("type", "esc"));
        return result;
    }
}

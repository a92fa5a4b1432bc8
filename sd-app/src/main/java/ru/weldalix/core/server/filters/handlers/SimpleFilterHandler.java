/*
 * Turns an equality filter on one named attribute into a single query restriction by one of three
 * paths. It compares the id column directly, uses a CLOB comparison for text attributes on Oracle,
 * or defers to the type-specific restriction strategy from the base class's factory. In the first
 * two paths a null value becomes an IS NULL check.
 */
package ru.weldalix.core.server.filters.handlers;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.filters.SimpleFilter;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;

@ObjectFilterHandler(filters = SimpleFilter.class)
public class SimpleFilterHandler extends AbstractNamedFilterHandler<SimpleFilter<?>>
{

    /**
     * {@inheritDoc}
     */
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        Object value = filter.value;
        HCriterion r;
        // Both "id" and any casing of "UUID", such as "uuid", go straight to the id property
        // without looking up an attribute, and ignoreCase is not used.
        if("id".equals(filter.name) || "UUID".equalsIgnoreCase(filter.name))
        {
            HColumn id = criteria.getProperty("id");
            r = null == value ? HRestrictions.isNull(id) : HRestrictions.eq(id, value);
            return Collections.singletonList(r);
        }

        Attribute attribute = getAttribute();

        if(Constants.TEXT_ATTRIBUTE_TYPES.contains(attribute.getType().getCode()) && DDLTool.isOracle())
        {
            // текстовые атрибуты в Oracle хранятся в CLOB
            HColumn clob = criteria.getProperty(attribute.getCode());
            r = null == value ? HRestrictions.isNull(clob) : HRestrictions.clobEq(clob, value);
            return Collections.singletonList(r);
        }

        // Only this path passes ignoreCase and the sub-property, and null handling is left to the
        // strategy.
        r = restrictionsFactory.getStrategy(attribute).eq(criteria, attribute, getSubProperty(), value,
                filter.ignoreCase);
        return Collections.singletonList(r);
    }
}

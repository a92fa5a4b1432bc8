/*
 * Provides equality filtering for text-type attributes when the database is Oracle. A non-null
 * value is compared with a CLOB-specific equality instead of the base class criterion, and a null
 * filter value becomes an IS NULL check.
 */
package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Ограничение должно отработать для clob Oracle
 */
@Component
public class ClobRestrictionStrategy extends AbstractRestrictionStrategy
{
    @Inject
    public ClobRestrictionStrategy(RestrictionsFactory factory)
    {
        super(factory, new Predicate<Attribute>()
        {
            public boolean apply(@Nullable Attribute attribute)
            {
                // Matches only when all three conditions hold. On any other database these text
                // attributes are handled by whichever other strategy the factory returns.
                return null != attribute && DDLTool.isOracle()
                        && Constants.TEXT_ATTRIBUTE_TYPES.contains(attribute.getType().getCode());
            }
        }, 100);
    }

    @Override
    protected HCriterion eqInt(HColumn column, Attribute att, @Nullable Object value)
    {
        boolean isNull = null == value;
        if (isNull)
        {
            return HRestrictions.isNull(column);
        }
        return HRestrictions.clobEq(column, value);
    }
}

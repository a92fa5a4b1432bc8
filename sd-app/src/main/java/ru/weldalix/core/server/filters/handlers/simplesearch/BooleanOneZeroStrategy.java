/*
 * Handles simple search on attributes shown with the "oneZero" view. The text must parse as a long
 * equal to 0 or 1: 1 restricts the attribute to true, 0 restricts it to false or null so unset
 * values count as 0, and any other number or unparsable text gives an always-false criterion.
 */
package ru.weldalix.core.server.filters.handlers.simplesearch;

import com.google.common.base.Predicate;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.filters.handlers.restrictions.RestrictionStrategy;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class BooleanOneZeroStrategy extends SimpleSearchCriterionStrategyImpl
{
    public BooleanOneZeroStrategy()
    {
        super((Predicate)new Attribute.AttributeWithViewPrsCode(new String[] { "oneZero" }), 100);
    }

    @Override
    public HCriterion buildCriterion(HCriteria criteria, Attribute attr, MetaClass metaClass, String value)
    {
        try
        {
            // Long.parseLong throws NumberFormatException for null, empty or non-numeric text and
            // for surrounding spaces, handled by the catch below; "01" parses to 1.
            Long longValue = Long.parseLong(value);
            if (longValue == 0 || longValue == 1)
            {
                RestrictionStrategy restrictionStrategy = restrictionsFactory.getStrategy(attr);
                Boolean booleanValue = longValue == 0 ? Boolean.FALSE : Boolean.TRUE;
                if (booleanValue == null || !booleanValue)
                {
                    // Searching 0 also matches objects where the attribute was never set.
                    return HRestrictions.or(restrictionStrategy.eq(criteria, attr, booleanValue),
                        restrictionStrategy.eq(criteria, attr, null));
                }
                else
                {
                    return restrictionStrategy.eq(criteria, attr, booleanValue);
                }
            }
            else
            {
                return HRestrictions.alwaysFalse();
            }
        }
        catch (NumberFormatException ex)
        {
            // Unparsable input finds nothing rather than failing the search.
            return HRestrictions.alwaysFalse();
        }
    }
}

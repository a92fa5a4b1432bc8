/*
 * For attributes whose type code is in Constants.ENTITY_TYPES, simple search matches the linked
 * object's "title" with the attribute's restriction strategy like, so the user types a title
 * instead of an identifier.
 */
package ru.weldalix.core.server.filters.handlers.simplesearch;

import com.google.common.base.Predicate;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class EntityStrategy extends SimpleSearchCriterionStrategyImpl
{
    public EntityStrategy()
    {
        super((Predicate)new Attribute.AttributeWithTypeCode(Constants.ENTITY_TYPES), 100);
    }

    @Override
    public HCriterion buildCriterion(HCriteria criteria, Attribute attr, MetaClass metaClass, String value)
    {
        // Compares against the "title" property of the referenced object rather than the attribute
        // value itself.
        return restrictionsFactory.getStrategy(attr).like(criteria, attr, "title", value, true, false);
    }
}

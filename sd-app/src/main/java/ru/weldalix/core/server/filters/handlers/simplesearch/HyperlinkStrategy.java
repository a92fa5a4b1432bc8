/*
 * Registers a Spring-managed simple-search strategy for hyperlink attributes that matches an
 * object when the search value occurs anywhere in the link's text or its URL.
 */
package ru.weldalix.core.server.filters.handlers.simplesearch;

import com.google.common.base.Predicate;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.hquery.criterion.LikeCriterion;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class HyperlinkStrategy extends SimpleSearchCriterionStrategyImpl
{
    public HyperlinkStrategy()
    {
        // The base class is given a selector that accepts only attributes whose type code is
        // hyperlink, so this strategy never handles attributes of other types.
        super((Predicate)new Attribute.AttributeWithTypeCode(new String[] { "hyperlink" }), 100);
    }

    @Override
    public HCriterion buildCriterion(HCriteria criteria, Attribute attr, MetaClass metaClass, String value)
    {
        // The text matches when it appears anywhere in either the link text or the URL.
        HCriterion textCriterion = HRestrictions.like(criteria.getProperty((attr.getPropertyFqn() + "." + "text")),
            value, LikeCriterion.MATCH_MODE_BOTH, true);
        HCriterion urlCriterion = HRestrictions.like(criteria.getProperty((attr.getPropertyFqn() + "." + "url")),
            value, LikeCriterion.MATCH_MODE_BOTH, true);
        // Joining with or makes a match in either column enough; both sides use the same attribute
        // property path, differing only in the text or url suffix.
        return HRestrictions.or(textCriterion, urlCriterion);
    }
}

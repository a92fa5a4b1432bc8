/*
 * Fallback for every attribute: its predicate is always true and its priority 0 sorts it after
 * each other strategy shown here, which use 100 or 200. It builds a plain equality on the raw
 * search text.
 */
package ru.weldalix.core.server.filters.handlers.simplesearch;

import com.google.common.base.Predicates;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class DefaultStrategy extends SimpleSearchCriterionStrategyImpl
{
    public DefaultStrategy()
    {
        super(Predicates.alwaysTrue(), 0);
    }

    @Override
    public HCriterion buildCriterion(HCriteria criteria, Attribute attr, MetaClass metaClass, String value)
    {
        // The text is passed unconverted; the attribute's restriction strategy decides how it is
        // compared.
        return restrictionsFactory.getStrategy(attr).eq(criteria, attr, value);
    }
}

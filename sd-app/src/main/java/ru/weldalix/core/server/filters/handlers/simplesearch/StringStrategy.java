/*
 * Simple-search strategy that turns the search text into a like restriction for string-typed
 * attributes and for attributes shown with the stateCodeView presentation.
 */
package ru.weldalix.core.server.filters.handlers.simplesearch;

import com.google.common.base.Predicates;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * стратегия для строковых атрибутов
 */
@Component
public class StringStrategy extends SimpleSearchCriterionStrategyImpl
{
    public StringStrategy()
    {
        // Either condition is enough: Predicates.or accepts an attribute whose type code is among
        // the string types or whose view presentation code is stateCodeView.
        super(Predicates.or(new Attribute.AttributeWithTypeCode(Constants.STRING_ATTRIBUTE_TYPES),
                new Attribute.AttributeWithViewPrsCode("stateCodeView")), 10);
    }
    
    @Override
    public HCriterion buildCriterion(HCriteria criteria, Attribute attr, MetaClass metaClass, String value)
    {
        return restrictionsFactory.getStrategy(attr).like(criteria, attr, value, true);
    }
}

/*
 * Blocks simple search on timer elapsed, deadline and allowance views and on date, date-time,
 * interval and back timer types by always returning an always-false criterion. Its priority 200 is
 * the highest of the strategies shown, so it sorts before DefaultStrategy and the others for the
 * same attribute.
 */
package ru.weldalix.core.server.filters.handlers.simplesearch;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class ForbiddenStrategy extends SimpleSearchCriterionStrategyImpl
{
    public ForbiddenStrategy()
    {
        // Either the view code or the type code matching is enough to apply.
        super(Predicates.or((Predicate)new Attribute.AttributeWithViewPrsCode(new String[] { "timerElapsedV",
            "backTimerDeadLineV", "backTimerAllowanceV" }), (Predicate)new Attribute.AttributeWithTypeCode(
            new String[] { "date", "dtInterval", "dateTime", "backTimer" })), 200);
    }

    @Override
    public HCriterion buildCriterion(HCriteria criteria, Attribute attr, MetaClass metaClass, String value)
    {
        return HRestrictions.alwaysFalse();
    }
}

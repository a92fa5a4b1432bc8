/*
 * Turns simple search text typed against a "backTimerYesNo" attribute into a restriction on its
 * "exceeded" value. After injection, setDeadlineStatuses maps the localized "timer.expired" and
 * "timer.notExpired" messages to the codes "exceed" and "noExceed", the same codes
 * BackTimerYesNoColumn produces. buildCriterion looks the user text up in that map ignoring case
 * and restricts on the matching code, or returns an always-false criterion when nothing matches.
 */
package ru.weldalix.core.server.filters.handlers.simplesearch;

import com.google.common.base.Predicate;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.filters.handlers.restrictions.RestrictionStrategy;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class BackTimerYesNoStrategy extends SimpleSearchCriterionStrategyImpl
{
    /**
     * Keys are localized display texts, values the stored codes; filled only once
     * setDeadlineStatuses has run.
     */
    private Map<String, String> backTimerDeadLineStatuses = Maps.newHashMap();

    public BackTimerYesNoStrategy()
    {
        // Priority 100 sorts it after ForbiddenStrategy (200) and before DefaultStrategy (0).
        super((Predicate)new Attribute.AttributeWithViewPrsCode(new String[] { "backTimerYesNo" }), 100);
    }

    @Override
    public HCriterion buildCriterion(HCriteria criteria, Attribute attr, MetaClass metaClass, String value)
    {
        RestrictionStrategy strategy = restrictionsFactory.getStrategy(attr);
        String deadLineStatus = getDeadLineStatusCode(value);
        if (deadLineStatus != null)
        {
            // The last argument is passed as false to the attribute's restriction strategy for the
            // "exceeded" property.
            return strategy.eq(criteria, attr, "exceeded", deadLineStatus, false);
        }
        else
        {
            return HRestrictions.alwaysFalse();
        }
    }

    /**
     * Must run after injection because messages is an injected field that is still null during the
     * constructor.
     */
    @PostConstruct
    public void setDeadlineStatuses()
    {
        backTimerDeadLineStatuses.put(messages.getMessage("timer.expired"), "exceed");
        backTimerDeadLineStatuses.put(messages.getMessage("timer.notExpired"), "noExceed");
    }

    private String getDeadLineStatusCode(String deadLineStatus)
    {
        // A linear scan is used because keys are compared case-insensitively, which a HashMap
        // lookup cannot do; a null search text matches no key and leads to the always-false
        // branch.
        for (Map.Entry<String, String> entry : backTimerDeadLineStatuses.entrySet())
        {
            if (entry.getKey().equalsIgnoreCase(deadLineStatus))
            {
                return entry.getValue();
            }
        }
        return null;
    }
}

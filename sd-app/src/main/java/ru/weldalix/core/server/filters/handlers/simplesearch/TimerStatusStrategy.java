/*
 * Simple-search strategy for timer status attributes: the search text is matched against the
 * localized status titles and turned into an equality restriction on the timer's status code.
 * setTimerStatuses fills the title-to-status map once after injection, so buildCriterion depends
 * on it having run first.
 */
package ru.weldalix.core.server.filters.handlers.simplesearch;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.filters.handlers.restrictions.RestrictionStrategy;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * стратегия для таймеров
 */
@Component
public class TimerStatusStrategy extends SimpleSearchCriterionStrategyImpl
{
    /**
     * Keys are localized titles from the message source; if two titles are the same, the status
     * put last wins.
     */
    private Map<String, Status> timerStatuses = Maps.newHashMap();
    
    public TimerStatusStrategy()
    {
        super(new Attribute.AttributeWithViewPrsCode("timerStatusV", "backTimerStatusV"), 100);
    }
    
    @Override
    public HCriterion buildCriterion(HCriteria criteria, Attribute attr, MetaClass metaClass, String value)
    {
        RestrictionStrategy strategy = restrictionsFactory.getStrategy(attr);
        Status status = getTimerStatusCode(value);
        // An unknown title gives an always-false restriction, so this attribute matches nothing
        // instead of the search failing.
        if(status != null)
            return strategy.eq(criteria, attr, "statusCode", status.getCode(), false);
        else
            return HRestrictions.alwaysFalse();
    }
    
    @PostConstruct
    public void setTimerStatuses()
    {
        timerStatuses.put(messages.getMessage("timer.active"), Status.ACTIVE);
        timerStatuses.put(messages.getMessage("timer.exceed"), Status.EXCEED);
        timerStatuses.put(messages.getMessage("timer.notStarted"), Status.NOTSTARTED);
        timerStatuses.put(messages.getMessage("timer.paused"), Status.PAUSED);
        timerStatuses.put(messages.getMessage("timer.stoped"), Status.STOPED);
    }
    
    private Status getTimerStatusCode(String statusTitle)
    {
        for(Map.Entry<String, Status> entry : timerStatuses.entrySet())
        {
            // Linear, case-insensitive scan, so "ACTIVE" and "active" find the same entry; a null
            // title never matches and gives null.
            if(entry.getKey().equalsIgnoreCase(statusTitle)) return entry.getValue();
        }
        return null;
    }
}

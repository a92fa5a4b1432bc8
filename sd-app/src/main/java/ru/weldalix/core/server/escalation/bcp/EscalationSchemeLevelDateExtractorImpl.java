/*
 * Common base for the level date extractors: it holds the level condition and the timer context,
 * and turns an interval into an end date through a service time calculator. Its services are
 * field-injected, so an instance built with new must be autowired before calculate;
 * EscalationSchemePlannedEventCreator does this.
 */
package ru.weldalix.core.server.escalation.bcp;

import java.util.Date;

import javax.inject.Inject;

import ru.weldalix.core.server.catalog.servicetime.ServiceTimeCatalogUtils;
import ru.weldalix.core.server.timer.BackTimer;
import ru.weldalix.core.server.timer.TimerUtils;
import ru.weldalix.core.server.timing.calculate.ITimingCalculator;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevelCondition;

/**
 * Базовый класс для типов уровней эскалации
 * 
 */
public abstract class EscalationSchemeLevelDateExtractorImpl<T extends EscalationSchemeLevelCondition> implements EscalationSchemeLevelDateExtractor<T>
{
    @Inject
    ServiceTimeCatalogUtils serviceTimeUtils;

    @Inject
    TimerUtils timerUtils;

    protected final T condition;
    protected final TimerUtils.TimerContext timerContext;
    
    protected EscalationSchemeLevelDateExtractorImpl(T condition, TimerUtils.TimerContext timerContext)
    {
        this.condition = condition;
        this.timerContext = timerContext;
    }

    /**
     * Вычисление даты окончания интервала по таймеру с учетом часового пояса и класса обслуживания из контекста таймера
     * @param timer
     * @param intervalInMillis
     * @return Date
     */
    protected Date getTimerEndDate(BackTimer timer, long intervalInMillis) 
    {
        ITimingCalculator calculator = serviceTimeUtils.getCalculator(timerContext.getTimeZone(), timerContext.getServiceTime());

        // The calculator starts at the timer's start time and is given only the part of the
        // interval not yet elapsed, e.g. a 4 h interval (14,400,000 ms) with 1 h elapsed leaves
        // 10,800,000 ms.
        calculator.setStartDate(new Date(timer.getStartTime()));

        calculator.setServiceTime(intervalInMillis - timer.getElapsed());

        return calculator.getServiceEndDate();
    }
}

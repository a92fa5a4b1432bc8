/*
 * Computes the escalation date for a "time exceeded" level. The condition's fixed duration,
 * converted to milliseconds, is handed to the base class's service time calculation.
 */
package ru.weldalix.core.server.escalation.bcp;

import java.util.Date;

import ru.weldalix.core.server.timer.BackTimer;
import ru.weldalix.core.server.timer.TimerUtils;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevelConditionTimeImpl;

/**
 * Вычисление даты эскалации для условия "время { } превышено"
 * 
 */
public class EscalationSchemeLevelDateAbsoluteExtractorImpl extends EscalationSchemeLevelDateExtractorImpl<EscalationSchemeLevelConditionTimeImpl>
{
    
    /**
     * Конструктор
     */
    public EscalationSchemeLevelDateAbsoluteExtractorImpl(EscalationSchemeLevelConditionTimeImpl condition, TimerUtils.TimerContext timerContext)
    {
        super(condition, timerContext);
    }

    /**
     * @see ru.weldalix.core.server.escalation.bcp.EscalationSchemeLevelDateExtractor#calculate(ru.weldalix.core.server.timer.BackTimer)
     * {@inheritDoc}
     */
    @Override
    public Date calculate(BackTimer timer) 
    {
        // Without a timer there is nothing to measure from, so the level's date becomes the
        // current moment.
        if (timer == null) 
        {
            return new Date();
        }
        
        return getTimerEndDate(timer, condition.getValue().toMiliseconds());
    }
}

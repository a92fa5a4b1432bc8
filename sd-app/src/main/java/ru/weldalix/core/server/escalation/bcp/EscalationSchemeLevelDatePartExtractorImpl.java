/*
 * Computes the escalation date for a "part of service time exceeded" level, where the condition
 * holds a percentage of the timer context's resolution time.
 */
package ru.weldalix.core.server.escalation.bcp;

import java.util.Date;

import ru.weldalix.core.server.timer.BackTimer;
import ru.weldalix.core.server.timer.TimerUtils;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevelConditionTimePartImpl;

/**
 * Вычисление даты эскалации для условия "часть service time { %} превышена"
 * 
 */
public class EscalationSchemeLevelDatePartExtractorImpl extends EscalationSchemeLevelDateExtractorImpl<EscalationSchemeLevelConditionTimePartImpl>
{

    /**
     * Конструктор
     */
    public EscalationSchemeLevelDatePartExtractorImpl(EscalationSchemeLevelConditionTimePartImpl condition, TimerUtils.TimerContext timerContext)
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
        if (timer == null) 
        {
            return new Date();
        }
        // Multiplies before dividing in long arithmetic, so small percentages are not truncated to
        // zero; e.g. 8 h (28,800,000 ms) at 25 gives 7,200,000 ms.
        long time = (timerContext.getResolutionTime().toMiliseconds() * condition.getValue()) / 100l;
        return getTimerEndDate(timer, time);
    }
}

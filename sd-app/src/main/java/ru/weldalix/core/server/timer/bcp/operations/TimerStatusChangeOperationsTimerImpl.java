/*
 * Implements the status-change operations for timers measured by elapsed time. Activation stamps
 * the start time. Passivation recomputes the elapsed time from the working-time context, stores it
 * and clears the start time. The new status is taken unchanged from the calculation context, and
 * the previous-value DTO combines the timer's stored status with an elapsed value from getElapsed.
 */
package ru.weldalix.core.server.timer.bcp.operations;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.timer.Timer;
import ru.weldalix.core.server.timer.TimerUtils;
import ru.weldalix.core.server.timer.bcp.TimerCalculationContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.timer.TimerDto;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;

@Component
public class TimerStatusChangeOperationsTimerImpl extends TimerStatusChangeOperationsImpl<Timer, TimerDto>
{
    /**
     * @see TimerStatusChangeOperations#createTimer()
     */
    @Override
    public Timer createTimer()
    {
        return new Timer();
    }

    /**
     * @see TimerStatusChangeOperations#doActivate(TimerCalculationContext, IHasObjectBOContext)
     */
    @Override
    public void doActivate(TimerCalculationContext<Timer, TimerDto> timerCalcContext,
            IHasObjectBOContext<IHasMetaInfo> context)
    {
        // The start time is in epoch milliseconds from the system clock and is reset to 0 again on
        // passivation.
        timerCalcContext.getTimer().setStartTime(System.currentTimeMillis());
        IHasMetaInfo object = context.getObject();
        timerUtils.getTimerContext(true, object, timerCalcContext.getAttribute());
    }

    /**
     * @see TimerStatusChangeOperations#doPassivate(TimerCalculationContext, IHasObjectBOContext)
     */
    @Override
    public void doPassivate(TimerCalculationContext<Timer, TimerDto> timerCalcContext,
            IHasObjectBOContext<IHasMetaInfo> context)
    {
        // Here the working-time context is built from the definition held in the calculation
        // context, whereas getOldAttributeValue looks the definition up from the attribute.
        TimerUtils.TimerContext timerContext = timerUtils.getTimerContext(context,
            timerCalcContext.getObjectMetaClass(), timerCalcContext.getTimerDefinition());
        Long elapsed = timerUtils.getElapsed(timerCalcContext.getAttribute(), timerCalcContext.getTimer(),
            timerContext);
        timerCalcContext.getTimer().setElapsed(elapsed);
        timerCalcContext.getTimer().setStartTime(0L);
    }

    /**
     * @see TimerStatusChangeOperations#getNewStatus(TimerCalculationContext)
     */
    @Override
    public Status getNewStatus(TimerCalculationContext<Timer, TimerDto> timerCalcContext)
    {
        // Unlike the deadline timer, there is no EXCEED override: the status decided by the
        // context is returned as is.
        return timerCalcContext.getNewStatus();
    }

    /**
     * @see TimerStatusChangeOperations#getOldAttributeValue(TimerCalculationContext, IHasObjectBOContext)
     */
    @Override
    public TimerDto getOldAttributeValue(TimerCalculationContext<Timer, TimerDto> timerCalcContext,
            IHasObjectBOContext<IHasMetaInfo> context)
    {
        TimerDefinition timerDefinition = timerUtils.getTimerDefinition(timerCalcContext.getAttribute());
        if (timerDefinition == null)
        {
            // When the attribute has no timer definition, there is no previous value and callers
            // get null.
            return null;
        }
        TimerUtils.TimerContext timerContext = timerUtils.getTimerContext(context,
            timerCalcContext.getObjectMetaClass(), timerDefinition);
        // The elapsed value comes from getElapsed rather than from the value stored on the timer.
        Long elapsed = timerUtils.getElapsed(timerCalcContext.getAttribute(), timerCalcContext.getTimer(), timerContext);

        return new TimerDto(timerCalcContext.getTimer().getStatus(), elapsed);
    }
}

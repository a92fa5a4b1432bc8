/*
 * Re-runs an active timer when TimerUtils reports that recalculation is needed: it passivates the
 * timer, then activates it again. Otherwise the call does nothing, which makes an ACTIVE to ACTIVE
 * request a no-op.
 */
package ru.weldalix.core.server.timer.bcp.actions;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.timer.AbstractTimer;
import ru.weldalix.core.server.timer.bcp.TimerCalculationContext;
import ru.weldalix.core.server.timer.bcp.operations.TimerStatusChangeOperations;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.timer.AbstractTimerDto;

/**
 * при необходимости пересчета приостанавливает таймер, а затем снова активирует его
 */
@Component
public class TimerStatusChangeActionPassivateActivateIfNeedRecalcImpl<T extends AbstractTimer, DT extends AbstractTimerDto>
        extends TimerStatusChangeActionImpl<T, DT>
{

    @Override
    public void execute(
            TimerCalculationContext<T, DT> timerCalcContext,
            IHasObjectBOContext<IHasMetaInfo> context,
            TimerStatusChangeOperations<T, DT> operations)
    {
        // This is the same test as in the countdown variant: operation context, object metaclass
        // and timer definition.
        if (this.timerUtils.needRecalc(
                context, timerCalcContext.getObjectMetaClass(), timerCalcContext.getTimerDefinition()))
        {
            // Passivating before activating leaves activation as the final step of the action.
            operations.doPassivate(timerCalcContext, context);
            operations.doActivate(timerCalcContext, context);
        }
    }



}

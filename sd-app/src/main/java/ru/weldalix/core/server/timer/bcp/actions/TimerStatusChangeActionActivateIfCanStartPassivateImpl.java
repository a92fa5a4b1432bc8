/*
 * Stops a timer that may never have run. It activates the timer only when the start condition of
 * the timer definition holds in the operation context, then passivates it in every case.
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
 * выполнить действия по смене статуса: активировать при выполнении условий и приостановить
 */
@Component
public class TimerStatusChangeActionActivateIfCanStartPassivateImpl<T extends AbstractTimer, DT extends AbstractTimerDto>
        extends TimerStatusChangeActionImpl<T, DT>
{

    @Override
    public void execute(
            TimerCalculationContext<T, DT> timerCalcContext,
            IHasObjectBOContext<IHasMetaInfo> context,
            TimerStatusChangeOperations<T, DT> operations)
    {
        // The check uses the timer definition and the operation context, not the timer's current
        // state.
        if (operations.isCanStart(timerCalcContext.getTimerDefinition(), context))
        {
            operations.doActivate(timerCalcContext, context);
        }
        // This runs whether or not activation happened, so a timer that could not start is still
        // passivated.
        operations.doPassivate(timerCalcContext, context);
    }

}

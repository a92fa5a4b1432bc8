/*
 * Activates and then passivates the timer in a single step. The configuration uses it for the move
 * from PAUSED to STOPED.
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
 * выполнить действия по смене статуса: активировать и приостановить
 */
@Component
public class TimerStatusChangeActionActivatePassivateImpl<T extends AbstractTimer, DT extends AbstractTimerDto>
        extends TimerStatusChangeActionImpl<T, DT>
{

    @Override
    public void execute(
            TimerCalculationContext<T, DT> timerCalcContext,
            IHasObjectBOContext<IHasMetaInfo> context,
            TimerStatusChangeOperations<T, DT> operations)
    {
        // Activation runs first and without any condition, unlike the variant that checks
        // isCanStart.
        operations.doActivate(timerCalcContext, context);
        // Passivation is the last step, so the timer ends this action in whatever state
        // doPassivate leaves.
        operations.doPassivate(timerCalcContext, context);
    }

}

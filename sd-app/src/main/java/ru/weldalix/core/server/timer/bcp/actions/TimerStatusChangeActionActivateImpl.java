/*
 * An action that only activates the timer and leaves all the work to the operations object. The
 * configuration uses it for moves to ACTIVE from NOTSTARTED and from PAUSED.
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
 * Базовое действие по активации таймера.
 */
@Component
public class TimerStatusChangeActionActivateImpl<T extends AbstractTimer, DT extends AbstractTimerDto>
        extends TimerStatusChangeActionImpl<T, DT>
{

    @Override
    public void execute(
            TimerCalculationContext<T, DT> timerCalcContext,
            IHasObjectBOContext<IHasMetaInfo> context,
            TimerStatusChangeOperations<T, DT> operations)
    {
        // No check is made here, so the caller's choice of this action is the only guard before
        // doActivate.
        operations.doActivate(timerCalcContext, context);
    }

}

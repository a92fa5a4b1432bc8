/*
 * Passivates a countdown timer, then clears its deadline unless the timer's status is EXCEED after
 * passivation.
 */
package ru.weldalix.core.server.timer.bcp.actions;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.timer.BackTimer;
import ru.weldalix.core.server.timer.bcp.TimerCalculationContext;
import ru.weldalix.core.server.timer.bcp.operations.TimerStatusChangeOperations;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.Status;

/**
 * Действие по смене статуса таймера обратного отсчета: приостанавливает таймер и, если таймер не просрочен,
 * устанавливает ему дедлайн в null.
 */
@Component
public class BackTimerStatusChangeActionPassivateSetZeroDeadlineIfExceedImpl
        extends TimerStatusChangeActionImpl<BackTimer, BackTimerDto>
{

    @Override
    public void execute(
            TimerCalculationContext<BackTimer, BackTimerDto> timerCalcContext,
            IHasObjectBOContext<IHasMetaInfo> context,
            TimerStatusChangeOperations<BackTimer, BackTimerDto> operations)
    {
        // Passivation runs first because the status check below reads the status that passivation
        // leaves.
        operations.doPassivate(timerCalcContext, context);
        // For example, a timer whose status is EXCEED keeps its deadline, while any other status,
        // such as PAUSED, gets a null deadline.
        if (!Status.EXCEED.equals(timerCalcContext.getTimer().getStatus()))
        {
            timerCalcContext.getTimer().setDeadLineTime(null);
        }
    }
}

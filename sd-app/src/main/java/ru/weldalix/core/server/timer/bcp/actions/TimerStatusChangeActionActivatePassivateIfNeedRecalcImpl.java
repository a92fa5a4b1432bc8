/*
 * For a countdown timer, when TimerUtils reports that recalculation is needed, activates and then
 * passivates the timer, then clears the deadline unless the resulting status is EXCEED. When no
 * recalculation is needed, nothing changes.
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
 * для таймера обратного отсчета при необходимости пересчета активирует, а затем приостанавливает таймер; если таймер
 * не просрочен, устанавливает ему дедлайн в null
 */
@Component
public class TimerStatusChangeActionActivatePassivateIfNeedRecalcImpl
        extends TimerStatusChangeActionImpl<BackTimer, BackTimerDto>
{


    @Override
    public void execute(
            TimerCalculationContext<BackTimer, BackTimerDto> timerCalcContext,
            IHasObjectBOContext<IHasMetaInfo> context,
            TimerStatusChangeOperations<BackTimer, BackTimerDto> operations)
    {

        // The recalculation test takes the operation context, the object's metaclass and the timer
        // definition.
        if (this.timerUtils.needRecalc(
                context, timerCalcContext.getObjectMetaClass(), timerCalcContext.getTimerDefinition()))
        {
            operations.doActivate(timerCalcContext, context);
            // Passivation comes last, so the status checked below is the one it leaves.
            operations.doPassivate(timerCalcContext, context);
            if (!Status.EXCEED.equals(timerCalcContext.getTimer().getStatus()))
            {
                // For example, after the pair runs, a status of EXCEED keeps the deadline, while
                // any other status loses it.
                timerCalcContext.getTimer().setDeadLineTime(null);
            }
        }
    }

}

/*
 * Implements the timer status-change operations for deadline timers on top of the shared base
 * class. Activation stamps the start time, recomputes the deadline and saves the previous deadline
 * in the calculation context. Passivation either marks an overrun or stores the elapsed time.
 * isChanged and logChange read the saved deadline, so doActivate must run before them for a
 * deadline change to be seen. A deadline that is already past turns the status into EXCEED, and
 * getNewStatus keeps EXCEED once it is set.
 */
package ru.weldalix.core.server.timer.bcp.operations;

import java.util.Date;

import org.apache.commons.lang.ObjectUtils;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.timer.AbstractBackTimerAccessor;
import ru.weldalix.core.server.timer.BackTimer;
import ru.weldalix.core.server.timer.TimerUtils;
import ru.weldalix.core.server.timer.bcp.AbstractTimerCalculationOperation;
import ru.weldalix.core.server.timer.bcp.TimerCalculationContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;

@Component
public class TimerStatusChangeOperationsBackTimerImpl extends TimerStatusChangeOperationsImpl<BackTimer,
        BackTimerDto>
{
    /**
     * @see TimerStatusChangeOperations#createTimer()
     */
    @Override
    public BackTimer createTimer()
    {
        return new BackTimer();
    }

    /**
     * @see TimerStatusChangeOperations#doActivate(TimerCalculationContext, IHasObjectBOContext)
     */
    @Override
    public void doActivate(TimerCalculationContext<BackTimer, BackTimerDto> timerCalcContext,
            IHasObjectBOContext<IHasMetaInfo> context)
    {
        // The start time is stamped in epoch milliseconds before getDeadLine is called, so the
        // timer passed to it already carries the new start time.
        timerCalcContext.getTimer().setStartTime(System.currentTimeMillis());

        IHasMetaInfo object = context.getObject();

        Long deadLine = timerUtils.getDeadLine(object, timerCalcContext.getAttribute(), timerCalcContext.getTimer(),
            Status.ACTIVE);
        // The previous deadline is saved before it is overwritten, because isChanged and logChange
        // compare the timer's deadline against this saved value.
        timerCalcContext.setOldDeadLineTime(timerCalcContext.getTimer().getDeadLineTime());
        timerCalcContext.getTimer().setDeadLineTime(deadLine);

        // A deadline that is already behind the clock marks the timer as exceeded at once. For
        // example, a deadline of 1000 ms with the clock at 1500 ms gives EXCEED, while a null
        // deadline leaves the status untouched.
        if (null != deadLine && deadLine < System.currentTimeMillis())
        {
            timerCalcContext.getTimer().setStatus(Status.EXCEED);
        }
    }

    /**
     * @see TimerStatusChangeOperations#doPassivate(TimerCalculationContext, IHasObjectBOContext)
     */
    @Override
    public void doPassivate(TimerCalculationContext<BackTimer, BackTimerDto> timerCalcContext,
            IHasObjectBOContext<IHasMetaInfo> context)
    {
        // The elapsed time is computed only when every attribute the timer needs is set. Otherwise
        // it is forced to 0.
        if (isCanStart(timerCalcContext.getTimerDefinition(), context))
        {
            Long deadLineTime = timerCalcContext.getTimer().getDeadLineTime();

            // An overdue deadline takes priority over the elapsed calculation: the status becomes
            // EXCEED, and the early return also skips clearing the start time below.
            if (deadLineTime != null && deadLineTime < System.currentTimeMillis())
            {
                timerCalcContext.getTimer().setStatus(Status.EXCEED);
                return;
            }
            // calc
            TimerUtils.TimerContext timerContext = timerUtils.getTimerContext(context,
                timerCalcContext.getObjectMetaClass(), timerCalcContext.getTimerDefinition());
            Long elapsed = timerUtils.getElapsed(timerCalcContext.getAttribute(), timerCalcContext.getTimer(),
                timerContext);
            timerCalcContext.getTimer().setElapsed(elapsed);
        }
        else
        {
            timerCalcContext.getTimer().setElapsed(0L);
        }
        // Both branches that reach this point clear the start time to 0.
        timerCalcContext.getTimer().setStartTime(0L);
    }

    /**
     * @see TimerStatusChangeOperations#getNewStatus(TimerCalculationContext)
     */
    @Override
    public Status getNewStatus(TimerCalculationContext<BackTimer, BackTimerDto> timerCalcContext)
    {
        // проверка есть ли превышение со времени последней проверки
        return Status.EXCEED.equals(timerCalcContext.getTimer().getStatus())
            ?
            Status.EXCEED
            :
            timerCalcContext.getNewStatus();
    }

    /**
     * @see TimerStatusChangeOperations#getOldAttributeValue(TimerCalculationContext, IHasObjectBOContext)
     */
    @Override
    public BackTimerDto getOldAttributeValue(TimerCalculationContext<BackTimer, BackTimerDto> timerCalcContext,
            IHasObjectBOContext<IHasMetaInfo> context)
    {
        BackTimer timer = timerCalcContext.getTimer();
        // Returns null when the context holds no timer or the attribute has no timer definition,
        // so callers must handle a missing previous value.
        if (null == timer)
        {
            return null;
        }
        TimerDefinition timerDefinition = timerUtils.getTimerDefinition(timerCalcContext.getAttribute());
        if (timerDefinition == null)
        {
            return null;
        }
        TimerUtils.TimerContext timerContext = timerUtils.getTimerContext(context,
            timerCalcContext.getObjectMetaClass(), timerDefinition);
        Status status = timer.getStatus();
        Long deadLine = timer.getDeadLineTime();
        // The status is corrected only in this local variable. An ACTIVE timer whose deadline has
        // passed is reported as EXCEED in the DTO, while the timer object itself stays ACTIVE.
        if (Status.ACTIVE.equals(status) && deadLine != null && deadLine < System.currentTimeMillis())
        {
            status = Status.EXCEED;
        }
        // Deadline and allowance are both derived from the corrected status, so they agree with
        // the status placed in the DTO.
        Date deadLineTime = AbstractBackTimerAccessor.extractDeadLine(timer, status);
        Long allowance = timerUtils.getAllowance(timerCalcContext.getAttribute(), timer, status, timerContext);

        return new BackTimerDto(status, deadLineTime, allowance);
    }

    /**
     * Проверяет инициализированы ли атрибуты, указанные в таймере.
     *
     * @param timerDefinition
     *         - описание таймера.
     * @param context
     *         - бизнес-объект.
     * @return true, если все необходимые для работы таймера атрибуты - инициализированы.
     */
    @Override
    public boolean isCanStart(TimerDefinition timerDefinition, IHasObjectBOContext<IHasMetaInfo> context)
    {
        // On top of the base checks, a deadline timer also needs its resolution time attribute to
        // be set. Short-circuit evaluation skips this lookup when the base check already fails.
        return super.isCanStart(timerDefinition, context) && null != getAttributeValue(
            timerDefinition.getResolutionTimeAttribute(), context);
    }

    /**
     * @see TimerStatusChangeOperations#isChanged(TimerCalculationContext)
     */
    @Override
    public boolean isChanged(TimerCalculationContext<BackTimer, BackTimerDto> timerCalcContext)
    {
        BackTimerDto oldTimer = timerCalcContext.getOldTimer();
        Long oldDeadLine = timerCalcContext.getOldDeadLineTime();
        // When the previous DTO carries a deadline, it replaces the value saved by doActivate. For
        // example, a DTO deadline of 5000 ms and a timer deadline of 5000 ms report no deadline
        // change, whatever value was saved.
        if (null != oldTimer && null != oldTimer.getDeadLineTime())
        {
            oldDeadLine = oldTimer.getDeadLineTime().getTime();
        }
        // The commons-lang ObjectUtils.equals call treats two nulls as equal, so a timer with no
        // deadline both before and after counts as unchanged.
        return super.isChanged(timerCalcContext) || !ObjectUtils.equals(timerCalcContext.getTimer().getDeadLineTime(),
            oldDeadLine);
    }

    /**
     * @see TimerStatusChangeOperations#logChange(TimerCalculationContext, IHasObjectBOContext)
     */
    @Override
    public void logChange(TimerCalculationContext<BackTimer, BackTimerDto> timerCalcContext,
            IHasObjectBOContext<IHasMetaInfo> context)
    {
        super.logChange(timerCalcContext, context);
        // Unlike isChanged, this deadline log compares only with the value saved in the context,
        // not with the previous DTO.
        if (!ObjectUtils.equals(timerCalcContext.getTimer().getDeadLineTime(), timerCalcContext.getOldDeadLineTime()))
        {
            if (AbstractTimerCalculationOperation.LOG.isDebugEnabled())
            {
                AbstractTimerCalculationOperation.LOG.debug("Timer change deadline "
                    + timerCalcContext.getOldDeadLineTime() + " => " + timerCalcContext.getTimer().getDeadLineTime());
            }
        }
    }
}

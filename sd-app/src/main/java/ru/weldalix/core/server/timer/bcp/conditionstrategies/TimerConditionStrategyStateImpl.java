package ru.weldalix.core.server.timer.bcp.conditionstrategies;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.timer.bcp.TimerCalculationContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.timer.definition.MetaClassState;
import ru.weldalix.core.shared.timer.definition.StatusTimerCondition;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Реализация расчета статуса таймера по типу "статус".
 */
@Component
public class TimerConditionStrategyStateImpl extends TimerConditionStrategyImpl<StatusTimerCondition>
{
    @Inject
    private MetainfoService metainfoService;

    /**
     * <p>
     * Получение статуса таймера.
     * </p>
     * 
     * <p>
     * В зависимости от текущего состояния таймера возможно несколько вариантов вычисления состояния:
     * </p>
     * <ul>
     * <li>если текущее состояние таймера - <code>ACTIVE</code>, то он может быть выключен, если попадет в состояние из
     * stop
     * states или приостановлен в случае захода в denied states</li>
     * <li>если таймер приостановлен - <code>PAUSED</code>, то он либо выключается, если попадает в состояние из stop
     * states либо снимается с паузы, если переходит в состояние из selected states</li>
     * </ul>
     * 
     * @return статус таймера
     */
    @Override
    public Status getState(TimerCalculationContext<?, ?> timerCalcContext, IHasObjectBOContext<IHasMetaInfo> context)
    {
        IHasMetaInfo object = context.getObject();
        ClassFqn fqn = object.getMetaClass();
        // The same state code is checked against each metaclass up the inheritance chain, so
        // settings for a parent class apply to subclasses that have no setting of their own.
        String objState = accessorHelper.getAttributeValueWithoutPermission(object, "state");
        StatusTimerCondition condition = (StatusTimerCondition)timerCalcContext.getTimerDefinition().getTimerCondition();

        // The nearest metaclass with a matching entry wins; within one level stop outranks denied,
        // which outranks selected.
        while (null != fqn)
        {
            MetaClassState metaClassState = new MetaClassState(fqn, objState);
            if (condition.getStopStates().contains(metaClassState))
            {
                return Status.STOPED;
            }
            if (condition.getDenied().contains(metaClassState))
            {
                // Denied states pause only a timer that is already running; a timer that has not
                // started stays NOTSTARTED.
                return Status.NOTSTARTED.equals(timerCalcContext.getCurrentStatus())
                    ? Status.NOTSTARTED
                    : Status.PAUSED;
            }
            if (condition.getSelected().contains(metaClassState))
            {
                return Status.ACTIVE;
            }
            // Moves to the parent metaclass; the loop ends once the root is passed and the parent
            // is null.
            fqn = metainfoService.getMetaClass(fqn).getParent();
            // либо null, если родителя нет, либо следующий родитель, если подходящего состояния
            // не нашлось
        }

        // No level matched, so the outcome is the same as for a denied state: not started stays
        // not started, anything else is paused.
        return Status.NOTSTARTED.equals(timerCalcContext.getCurrentStatus())
            ? Status.NOTSTARTED
            : Status.PAUSED;
    }

}

package ru.weldalix.core.server.timer.bcp.conditionstrategies;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.timer.bcp.TimerCalculationContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.timer.definition.TimerCondition;

/**
 * Стратегии определения состояния таймера
 */
public interface TimerConditionStrategy<C extends TimerCondition>
{
    /**
     * Метод определения состояния таймера
     * 
     * @param timerCalcContext
     * @param context
     * @return Статус характеризующий состояние таймера на момент выполнения расчета
     */
    Status getState(TimerCalculationContext<?, ?> timerCalcContext, IHasObjectBOContext<IHasMetaInfo> context);
}

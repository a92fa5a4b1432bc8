/*
 * Chooses the condition strategy for a timer definition by the runtime type of its condition.
 * Status conditions go to the state strategy and script conditions go to the script strategy. Any
 * other condition, including null, ends in an OperationException.
 */
package ru.weldalix.core.server.timer.bcp.conditionstrategies;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.core.server.timer.bcp.AbstractTimerCalculationOperation;
import ru.weldalix.core.shared.timer.definition.ScriptTimerCondition;
import ru.weldalix.core.shared.timer.definition.StatusTimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;

/**
 * Класс выбора стратегии подсчета времени таймера
 */
@Component
public class TimerConditionStrategySelector
{
    @Inject
    private TimerConditionStrategyStateImpl stateConditionStrategyInstance;
    @Inject
    private TimerConditionStrategyScriptImpl scriptConditionStrategyInstance;

    /**
     * Получение стратегии вычисления таймера по определению
     * 
     * @param timerDefinition определение таймера
     * @return реализация TimerConditionStrategy
     */
    public TimerConditionStrategy<? extends TimerCondition> getConditionStrategy(TimerDefinition timerDefinition)
    {
        TimerCondition timerCondition = timerDefinition.getTimerCondition();

        // The check avoids building the message string when debug logging is off.
        if (AbstractTimerCalculationOperation.LOG.isDebugEnabled())
        {
            AbstractTimerCalculationOperation.LOG.debug("Timer condition is " + timerCondition);
        }

        if (timerCondition instanceof StatusTimerCondition)
        {
            return stateConditionStrategyInstance;
        }

        if (timerCondition instanceof ScriptTimerCondition)
        {
            return scriptConditionStrategyInstance;
        }

        // This is reached for a null condition and for any TimerCondition subtype other than the
        // two handled above.
        throw new OperationException("Strategy not determined for " + timerCondition);
    }
}

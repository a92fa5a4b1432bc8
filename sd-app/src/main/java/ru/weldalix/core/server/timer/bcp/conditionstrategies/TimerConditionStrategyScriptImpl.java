/*
 * Computes the timer status from the scripts of a ScriptTimerCondition. It takes the timer's
 * current status and walks that status's ordered transition list from the transitions bean. For
 * each entry it extracts a script and runs it with the operation's process bindings under full
 * permissions. The target status of the first script that yields Boolean TRUE is returned. If none
 * fires, the status stays unchanged.
 */
package ru.weldalix.core.server.timer.bcp.conditionstrategies;

import com.google.common.base.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.timer.bcp.TimerCalculationContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.timer.definition.ScriptTimerCondition;

/**
 * Реализация расчета статуса таймера по типу "скрипт".
 */
@Component
public class TimerConditionStrategyScriptImpl extends TimerConditionStrategyImpl<ScriptTimerCondition>
{
    @Inject
    private OperationHelper operationHelper;
    @Inject
    private ScriptService scriptService;

    /**
     * The table is keyed by the current timer status. The order within each list is the priority,
     * and the first satisfied script wins.
     */
    @Inject
    @Named(TimerConditionStrategyConfiguration.TIMER_CONDITION_SCRIPT_TRANSITIONS)
    private HashMap<Status, List<Pair<Function<ScriptTimerCondition, Script>, Status>>> transitions;

    @Inject
    private AuthorizationRunnerService authRunner;

    @Override
    public Status getState(TimerCalculationContext<?, ?> timerCalcContext, IHasObjectBOContext<IHasMetaInfo> context)
    {
        Map<String, Object> initialBindings = operationHelper.getProcessBindings(context);
        // The cast relies on the selector having picked this strategy only for script conditions.
        ScriptTimerCondition condition = (ScriptTimerCondition)timerCalcContext.getTimerDefinition().getTimerCondition();

        // Only NOTSTARTED, ACTIVE and PAUSED have entries, so any other status, for example
        // STOPED, ends here with an exception.
        if (!transitions.containsKey(timerCalcContext.getCurrentStatus()))
        {
            throw new OperationException("Unsupported timer status: " + timerCalcContext.getCurrentStatus());
        }

        // For ACTIVE, stop is checked before pause, so if both scripts return true the result is
        // STOPED.
        for (Pair<Function<ScriptTimerCondition, Script>, Status> pair : transitions.get(timerCalcContext.getCurrentStatus()))
        {
            Script script = pair.getLeft().apply(condition);
            Status state = pair.getRight();

            if (stateIsEnabled(script, initialBindings))
            {
                return state;
            }
        }

        // No script fired, so the timer keeps its current status.
        return timerCalcContext.getCurrentStatus();
    }

    private Object getResult(final Script script, final Map<String, Object> initialBindings)
    {
        // The script runs with all permissions, so its result does not depend on the current
        // user's rights.
        return authRunner.callWithAllPermission(new Callable<Object>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return (Boolean)scriptService.execute(script, initialBindings);
            }
        });
    }

    private boolean stateIsEnabled(Script script, Map<String, Object> initialBindings)
    {
        // A missing script or an empty body counts as not satisfied, and that transition is
        // skipped.
        if (null != script)
        {
            if (!StringUtilities.isEmpty(script.getBody()))
            {
                return Boolean.TRUE.equals(getResult(script, initialBindings));
            }
        }
        return false;
    }
}

package ru.weldalix.core.server.timer.bcp.conditionstrategies;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.timer.definition.ScriptTimerCondition;

/**
 * Builds the script-condition transition table used by TimerConditionStrategyScriptImpl, which
 * injects it by the bean name below.
 */
@Configuration
public class TimerConditionStrategyConfiguration
{
    /**
     * Each extractor maps a condition to one of its scripts; a null condition yields a null
     * script, which the script strategy treats as a transition that never fires.
     */
    private static final Function<ScriptTimerCondition, Script> START = new Function<ScriptTimerCondition, Script>()
    {
        @Override
        public Script apply(ScriptTimerCondition input)
        {
            if (input == null)
            {
                return null;
            }

            return input.getStartCondition();
        }
    };

    private static final Function<ScriptTimerCondition, Script> PAUSE = new Function<ScriptTimerCondition, Script>()
    {
        @Override
        public Script apply(ScriptTimerCondition input)
        {
            if (input == null)
            {
                return null;
            }

            return input.getPauseCondition();
        }
    };

    private static final Function<ScriptTimerCondition, Script> STOP = new Function<ScriptTimerCondition, Script>()
    {
        @Override
        public Script apply(ScriptTimerCondition input)
        {
            if (input == null)
            {
                return null;
            }

            return input.getStopCondition();
        }
    };

    public static final String TIMER_CONDITION_SCRIPT_TRANSITIONS = "timerConditionScriptTransitions";

    private static final Function<ScriptTimerCondition, Script> RESUME = new Function<ScriptTimerCondition, Script>()
    {
        @Override
        public Script apply(ScriptTimerCondition input)
        {
            if (input == null)
            {
                return null;
            }

            return input.getResumeCondition();
        }
    };

    /**
     * <p>
     * Таблица переходов таймера.
     * </p>
     * 
     * <p>
     * В качестве ключей таблицы выступают исходные состояния таймеров.
     * </p>
     * 
     * <p>
     * В качестве значений - список пар <тип условия, целевое состояние>, отсортированный по приоритету – первый
     * положительный выигрывает.
     * </p>
     * 
     * @return таблица переходов
     */
    @Bean(name = TIMER_CONDITION_SCRIPT_TRANSITIONS)
    public HashMap<Status, List<Pair<Function<ScriptTimerCondition, Script>, Status>>> createTimerConditionScriptTransitions()
    {
        // Only NOTSTARTED, ACTIVE and PAUSED get entries; any other current status, such as
        // STOPED, has no row, so the script strategy rejects it with an exception.
        HashMap<Status, List<Pair<Function<ScriptTimerCondition, Script>, Status>>> result = Maps.newHashMap();

        {
            // Известно, что таймер еще не запущен. Следовательно, возможны переходы:
            //
            // 1) В перешли в состояние выполнения (Active)
            // 2) В перешли в состояние паузы (Paused)
            // 3) В перешли в завершенное состояние (Stoped)
            List<Pair<Function<ScriptTimerCondition, Script>, Status>> notStarted = Lists.newArrayList();
            // List order is priority: for a timer that has not started, a true start script wins
            // over pause and stop even if those are also true.
            notStarted.add(Pair.create(TimerConditionStrategyConfiguration.START, Status.ACTIVE));
            notStarted.add(Pair.create(TimerConditionStrategyConfiguration.PAUSE, Status.PAUSED));
            notStarted.add(Pair.create(TimerConditionStrategyConfiguration.STOP, Status.STOPED));

            // Известно, что таймер запущен. Следовательно, возможны переходы:
            //
            // 1) В приостановленное состояние (Paused)
            // 2) В завершенное состояние (Stoped)
            List<Pair<Function<ScriptTimerCondition, Script>, Status>> active = Lists.newArrayList();
            // For a running timer stop is checked before pause, so when both scripts return true
            // the timer ends rather than pausing.
            active.add(Pair.create(TimerConditionStrategyConfiguration.STOP, Status.STOPED));
            active.add(Pair.create(TimerConditionStrategyConfiguration.PAUSE, Status.PAUSED));

            // Известно, что таймер приостановлен. Следовательно, возможны переходы:
            //
            // 1) В завешенное состояние (Stoped)
            // 2) В состояние выполнения (Active)
            List<Pair<Function<ScriptTimerCondition, Script>, Status>> paused = Lists.newArrayList();
            // Stop outranks resume, so a paused timer whose stop and resume scripts are both true
            // is stopped.
            paused.add(Pair.create(TimerConditionStrategyConfiguration.STOP, Status.STOPED));
            paused.add(Pair.create(TimerConditionStrategyConfiguration.RESUME, Status.ACTIVE));

            result.put(Status.NOTSTARTED, notStarted);
            result.put(Status.ACTIVE, active);
            result.put(Status.PAUSED, paused);
        }

        return result;
    }
}

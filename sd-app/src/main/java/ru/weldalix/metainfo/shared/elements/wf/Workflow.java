package ru.weldalix.metainfo.shared.elements.wf;

import com.google.common.base.Function;

import java.util.Collection;
import java.util.List;

import ru.weldalix.common.shared.Snapshotable;

/**
 * Жизненный цикл (набор состояний и переходов между ними) объектов метакласса.
 */
public interface Workflow extends WorkflowLite, Snapshotable
{
    /**
     * Извлекает состояния жизненного цикла
     */
    Function<Workflow, List<State>> STATES_EXTRACTOR = new Function<Workflow, List<State>>()
    {
        @Override
        public List<State> apply(Workflow input)
        {
            // The input must not be null. Returns whatever getStates returns, without copying.
            return input.getStates();
        }
    };

    /**
     * @return действие состояния по коду (сначала ищется среди действий при входе) или null
     */
    Action getAction(String stateCode, String actCode);

    /**
     * @return включенные переходы между включенными состояниями
     */
    Collection<Transition> getActiveTransitions();

    /**
     * @return условие состояния по коду или null
     */
    Condition getCondition(String stateCode, String conditionCode);

    /**
     * @return конечное состояние
     */
    State getEndState();

    /**
     * @return начальное состояние
     */
    State getOriginalState();

    /**
     * @return состояние по коду или null
     */
    State getState(String code);

    /**
     * Narrows WorkflowLite's list of StateLite to a list of full states.
     */
    @Override
    List<State> getStates();

    /**
     * @return включенный переход между состояниями или null
     */
    Transition getTransition(String from, String to);

    /**
     * @return все переходы, включая унаследованные
     */
    Collection<Transition> getTransitions();

    /**
     * @return true, если жизненный цикл наследуется от родительского метакласса
     */
    boolean isInherit();
}

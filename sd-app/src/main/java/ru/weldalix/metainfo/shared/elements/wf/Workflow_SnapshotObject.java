/*
 * Holds a workflow as plain data: the __init__ methods fill the states, transitions, original and
 * end states and the inherit flag, and the getters read them back. Lookups by code scan the stored
 * state list in order. Action and condition lookups first find the state, then search its two
 * lists. Transition queries go through TransitionAdapter and ActiveTransitionAdapter, which are
 * handed this object and so see the same stored data. The no-arg constructor leaves every field
 * unset, so __init__states must run before getState or the code lookups, since they iterate that
 * list directly.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import com.google.common.collect.Iterables;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.weldalix.metainfo.shared.elements.adapters.ActiveTransitionAdapter;
import ru.weldalix.metainfo.shared.elements.adapters.TransitionAdapter;

/**
 * Срез жизненного цикла для передачи на клиент. Состояния и переходы хранятся с учетом
 * наследования, остальное вычисляется по ним.
 */
public class Workflow_SnapshotObject implements Workflow, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private ArrayList<State> states;
    private ArrayList<Transition> transitions;
    private State originalState;
    private State endState;
    private boolean inherit;

    public Workflow_SnapshotObject()
    {
    }

    public void __init__endState(State endState)
    {
        this.endState = endState;
    }

    public void __init__inherit(boolean inherit)
    {
        this.inherit = inherit;
    }

    public void __init__originalState(State originalState)
    {
        this.originalState = originalState;
    }

    public void __init__states(Collection<State> states)
    {
        // Copies the given collection into a fresh ArrayList, so later changes to the caller's
        // collection don't reach the snapshot; null stays null.
        this.states = null == states ? null : new ArrayList<State>(states);
    }

    public void __init__transitions(Collection<Transition> transitions)
    {
        this.transitions = null == transitions ? null : new ArrayList<Transition>(transitions);
    }

    @Override
    public Action getAction(String stateCode, String actCode)
    {
        State state = getState(stateCode);
        if (null == state)
        {
            return null;
        }
        // The concatenation puts the actions for flag true ahead of those for false, so if both
        // lists hold the same code the first list wins; null is returned only after both are
        // exhausted.
        for (Action action : Iterables.concat(state.getActions(true), state.getActions(false)))
        {
            if (actCode.equals(action.getCode()))
            {
                return action;
            }
        }
        return null;
    }

    @Override
    public Collection<Transition> getActiveTransitions()
    {
        return ActiveTransitionAdapter.process(this);
    }

    @Override
    public Condition getCondition(String stateCode, String conditionCode)
    {
        State state = getState(stateCode);
        if (null == state)
        {
            return null;
        }
        for (Condition condition : Iterables.concat(state.getConditions(true), state.getConditions(false)))
        {
            if (conditionCode.equals(condition.getCode()))
            {
                return condition;
            }
        }
        return null;
    }

    @Override
    public State getEndState()
    {
        return endState;
    }

    @Override
    public State getOriginalState()
    {
        return originalState;
    }

    @Override
    public State getState(String code)
    {
        // Linear scan in list order; the first state whose code equals the argument is returned,
        // so with duplicate codes the earlier state shadows the later one.
        for (State state : states)
        {
            if (state.getCode().equals(code))
            {
                return state;
            }
        }
        return null;
    }

    @Override
    public List<State> getStates()
    {
        // Returns the stored list itself, not a copy, so changes a caller makes alter this
        // snapshot.
        return states;
    }

    @Override
    public Transition getTransition(String from, String to)
    {
        // Переходы среза уже учитывают наследование: объявленный ближе переход скрывает
        // родительский, поэтому выключенный переход дает null
        Transition transition = TransitionAdapter.process(this, from, to);
        return null != transition && transition.isEnabled() ? transition : null;
    }

    @Override
    public Collection<Transition> getTransitions()
    {
        return transitions;
    }

    @Override
    public boolean isInherit()
    {
        return inherit;
    }

    @Override
    public String toString()
    {
        return "Workflow [states=" + states + "]";
    }
}

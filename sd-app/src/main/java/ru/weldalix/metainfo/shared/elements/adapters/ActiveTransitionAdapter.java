/*
 * Filters a workflow's transitions down to those that are enabled and whose begin and end states
 * are both enabled. The result is a new list in the workflow's order.
 */
package ru.weldalix.metainfo.shared.elements.adapters;

import java.util.ArrayList;
import java.util.Collection;

import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * Отбирает действующие переходы жизненного цикла: включенные переходы между включенными состояниями
 */
public class ActiveTransitionAdapter
{
    public static Collection<Transition> process(Workflow workflow)
    {
        Collection<Transition> result = new ArrayList<Transition>();
        for (Transition transition : workflow.getTransitions())
        {
            // If getState returns null for a begin or end state, isEnabled treats it as disabled
            // and the transition is dropped.
            if (transition.isEnabled() && isEnabled(workflow.getState(transition.getBeginState()))
                    && isEnabled(workflow.getState(transition.getEndState())))
            {
                result.add(transition);
            }
        }
        return result;
    }

    private static boolean isEnabled(State state)
    {
        return null != state && state.isEnabled();
    }
}

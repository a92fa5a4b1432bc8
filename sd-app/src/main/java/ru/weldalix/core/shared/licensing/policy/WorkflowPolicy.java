/*
 * Records which workflow transitions the license allows, keyed by the pair of begin and end state
 * codes. hasTransition tests a pair against the map keys, and getTransitionPredicate wraps that
 * test so that Transition collections can be filtered; neither reads the TransitionPolicy values.
 */
package ru.weldalix.core.shared.licensing.policy;

import com.google.common.base.Predicate;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.metainfo.shared.elements.wf.Transition;

public class WorkflowPolicy implements IsSerializable
{
    private HashMap<Pair<String, String>, TransitionPolicy> transitions;

    /** GC */
    @SuppressWarnings("unused")
    protected WorkflowPolicy()
    {
    }

    /**
     * @param transitions коллекция переходов
     */
    public WorkflowPolicy(final HashMap<Pair<String, String>, TransitionPolicy> transitions)
    {
        super();

        this.transitions = transitions;
    }

    /**
     * @return предикат, проверяющий доступность перехода по начальному и конечному состояниям
     */
    public Predicate<Transition> getTransitionPredicate()
    {
        return new Predicate<Transition>()
        {
            @Override
            public boolean apply(@Nullable final Transition input)
            {
                // A null transition is rejected. Otherwise the input's begin and end states form
                // the lookup key, so a transition from "new" to "closed" passes only if that pair
                // is a key.
                return null != input && hasTransition(input.getBeginState(), input.getEndState());
            }
        };
    }

    public Map<Pair<String, String>, TransitionPolicy> getTransitions()
    {
        // This is a read-only view over the map; callers cannot add or remove transitions through
        // it.
        return Collections.unmodifiableMap(transitions);
    }

    public boolean hasTransition(final String from, final String to)
    {
        return transitions.containsKey(Pair.create(from, to));
    }
}

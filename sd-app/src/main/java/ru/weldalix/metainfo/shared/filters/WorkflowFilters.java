/*
 * Builds Guava predicates over workflow transitions that match by begin state, end state, or both,
 * using string codes. The set-based filters test membership in a set supplied by the caller. The
 * code-based filters treat a null code as "do not check this side". These filters do not implement
 * IsSerializable, unlike the metaclass filters in this package.
 */
package ru.weldalix.metainfo.shared.filters;

import com.google.common.base.Predicate;

import java.util.HashSet;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.metainfo.shared.elements.wf.Transition;

/**
 * Фабрика фильтров {@link Transition}
 * 
 */
public class WorkflowFilters
{
    static class BeginStatesFilter implements Predicate<Transition>
    {

        private HashSet<String> beginStateCodes;

        public BeginStatesFilter(final HashSet<String> beginStateCodes)
        {
            // Keeps the caller's set itself, not a copy, so later changes to that set change which
            // transitions match.
            this.beginStateCodes = beginStateCodes;
        }

        @Override
        public boolean apply(final Transition t)
        {
            return beginStateCodes.contains(t.getBeginState());
        }
    }

    static class EndStatesFilter implements Predicate<Transition>
    {

        private HashSet<String> endStateCodes;

        public EndStatesFilter(final HashSet<String> endStateCodes)
        {
            // Like the begin-state filter, holds the caller's set directly.
            this.endStateCodes = endStateCodes;
        }

        @Override
        public boolean apply(final Transition t)
        {
            return endStateCodes.contains(t.getEndState());
        }
    }

    static class ExtendedTransitionFilter implements Predicate<Transition>
    {
        @CheckForNull
        String endState;

        ExtendedTransitionFilter(@Nullable final String endState)
        {
            this.endState = endState;
        }

        /**
         * A transition with a null end state fails whenever endState is set, because equals is
         * called on the stored code.
         */
        @Override
        public boolean apply(final Transition input)
        {
            // A null endState means the end state is not checked, so every transition matches.
            return this.endState == null || this.endState.equals(input.getEndState());
        }
    }

    static class TransitionFilter implements Predicate<Transition>
    {
        String beginState;

        @CheckForNull
        String endState;

        TransitionFilter(final String beginState, @Nullable final String endState)
        {
            this.beginState = beginState;
            this.endState = endState;
        }

        @Override
        public boolean apply(final Transition input)
        {
            // Starts true and narrows for each side that is set. Example: beginState a with a null
            // endState matches every transition that begins at a, and both null match every
            // transition.
            boolean res = true;
            if (this.beginState != null)
            {
                res &= this.beginState.equals(input.getBeginState());
            }
            if (this.endState != null)
            {
                res &= this.endState.equals(input.getEndState());
            }
            return res;
        }
    }

    public static Predicate<Transition> beginStates(final HashSet<String> beginStateCodes)
    {
        return new BeginStatesFilter(beginStateCodes);
    }

    public static Predicate<Transition> endStates(final HashSet<String> endStateCodes)
    {
        return new EndStatesFilter(endStateCodes);
    }

    /**
     * Возвращает предикат, проверяющий только конечное состояние перехода
     * 
     * @param endStateCode искомое конечное состояние
     * 
     * @return предикат для фильтрации переходов по конечному состоянию
     */
    public static Predicate<Transition> extendedTransition(@Nullable final String endStateCode)
    {
        return new ExtendedTransitionFilter(endStateCode);
    }

    public static Predicate<Transition> transition(final String startStateCode, @Nullable final String endStateCode)
    {
        return new TransitionFilter(startStateCode, endStateCode);
    }

}

/*
 * Objects that can copy themselves through cloneIt. CloneIt adapts this to a Guava function that
 * rejects null with NullPointerException and casts the copy to T without a check.
 */
package ru.weldalix.core.shared;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

public interface HasCloneIt
{
    Object cloneIt();

    public static class CloneIt<T extends HasCloneIt> implements Function<T, T>
    {

        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public T apply(T hasCloneIt)
        {
            Preconditions.checkNotNull(hasCloneIt);
            return (T)hasCloneIt.cloneIt();
        }

    }
}

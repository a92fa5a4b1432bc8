/*
 * Request for the list of relations between classes, optionally narrowed by a Relation predicate,
 * answered with GetRelationsResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import com.google.common.base.Predicate;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Получение списка связей между классами.
 */
public class GetRelationsAction implements Action<GetRelationsResponse>
{
    @CheckForNull
    Predicate<Relation> filter;

    public GetRelationsAction()
    {
        // gwt
    }

    /**
     * A null filter is accepted, so getFilter can return null and callers must check it before
     * applying it.
     */
    public GetRelationsAction(@Nullable Predicate<Relation> filter)
    {
        this.filter = filter;
    }

    @CheckForNull
    public Predicate<Relation> getFilter()
    {
        return filter;
    }
}

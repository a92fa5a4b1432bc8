/*
 * Request for meta classes linked through relations that a filter accepts, answered with
 * GetMetaClassesLiteResponse. The filter and the direction flag are fixed at construction and
 * exposed unchanged.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import com.google.common.base.Predicate;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Получение связанных мета классов
 */
public class GetRelatedMetaClassesAction implements Action<GetMetaClassesLiteResponse>
{
    /**
     * The Predicate instance is sent along with the action, so it must be a type that the dispatch
     * serialization can carry.
     */
    private Predicate<Relation> filter;
    private boolean direction;

    public GetRelatedMetaClassesAction()
    {
        // GWT
    }

    public GetRelatedMetaClassesAction(Predicate<Relation> filter, boolean direction)
    {
        this.filter = filter;
        this.direction = direction;
    }

    public Predicate<Relation> getFilter()
    {
        return filter;
    }

    public boolean isDirection()
    {
        return direction;
    }
}

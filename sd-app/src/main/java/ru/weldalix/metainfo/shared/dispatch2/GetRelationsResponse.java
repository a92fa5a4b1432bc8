/*
 * Holds the list of relations returned for GetRelationsAction.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Список связей между классами
 */
public class GetRelationsResponse implements Result
{
    private ArrayList<Relation> relations;

    public GetRelationsResponse()
    {
        // GWT
    }

    public GetRelationsResponse(Collection<Relation> relations)
    {
        // Lists.newArrayList copies the given collection, so later changes to the caller's
        // collection do not reach the response; a null argument fails here.
        this.relations = Lists.newArrayList(relations);
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public Collection<Relation> getRelations()
    {
        return relations;
    }
}

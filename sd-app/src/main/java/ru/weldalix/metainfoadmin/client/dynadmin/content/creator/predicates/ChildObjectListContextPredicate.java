/*
 * Decides asynchronously whether a context qualifies: only the object card (code "__window__")
 * passes the first check. The incoming relations of its metaclass are then narrowed to parent
 * relations, and the left-side classes of those relations are loaded through the metainfo service.
 * The answer is true when metainfoUtils.getPossible keeps any loaded class.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.filters.RelationFilters;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Условия применения: 
 * <li> заходим на карточку объекта </li>
 * <li> существуют дочерние связанные классы, объекты которых можно разместить на карточке </li> 
 *
 */
@Singleton
public class ChildObjectListContextPredicate implements UIContextPredicate
{
    /** {@inheritDoc} */
    @Override
    public void isApplicable(final UIContext context, final AsyncCallback<Boolean> callback)
    {
        // Any other context code ends the check at once with false, before any metainfo is read.
        if(!"__window__".equals(context.getCode()))
        {
            callback.onSuccess(false);
            return;
        }
        Collection<Relation> incomingRelations = context.getMetainfo().getIncomingRelations();
        Collection<Relation> relations = Collections2.filter(incomingRelations, RelationFilters.isParent());

        // With no parent relations there is nothing to load, so false is returned without a server
        // call.
        if(relations.isEmpty())
        {
            callback.onSuccess(false);
            return;
        }

        // Left classes are collected as they are; several relations sharing one left class add it
        // more than once.
        List<ClassFqn> fqns = Lists.newArrayList();
        for(Relation rel : relations)
            fqns.add(rel.getLeft());

        metainfoService.getMetaClasses(fqns, new BasicCallback<List<MetaClassLite>>()
        {
            @Override
            protected void handleSuccess(List<MetaClassLite> value)
            {
                // The callback is answered only from the success handler: true when the list from
                // getPossible with flag true is non-empty, e.g. three loaded classes with none
                // kept give false.
                callback.onSuccess(!metainfoUtils.getPossible(value, true).isEmpty());
            }
        });
    }

    /** MetainfoService */
    @Inject
    private MetainfoServiceAsync metainfoService;
    /** Утилитный класс*/
    @Inject
    private MetainfoUtils metainfoUtils;
}

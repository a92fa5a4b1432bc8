/*
 * Passes the direct children of each start object to a closure, one level deep, with no recursion
 * and no check for repeats. For each start it finds the class's incoming parent relations in the
 * metainfo and lists children through the DAO of each relation's left class.
 */
package ru.weldalix.metainfo.server.relations;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IClosure;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IChildDao;
import ru.weldalix.core.shared.IChild;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.relations.IRelationsWalker;

/**
 * Класс, обходящий дочерние классы
 * 
 */
public class ChildrenWalker<T extends IUUIDIdentifiable & IHasMetaInfo> implements IRelationsWalker<T>
{
    @Inject
    MetainfoService metainfoService;
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    DaoFactory factory;
    /**
     * @see ru.weldalix.metainfo.shared.relations.IRelationsWalker#walk(ru.weldalix.common.shared.utils.IClosure,
     *      Object[])
     */
    @Override
    @SuppressWarnings("unchecked")
    public void walk(IClosure<T> closure, boolean includeFrom, T... startsFrom)
    {
        for(T start : startsFrom)
        {
            if(includeFrom)
            {
                closure.execute(start);
            }
            ClassFqn fqn = metainfoService.getClassFqn(start);
            // The full relation set held by the metainfo service is narrowed to relations whose
            // parent side is this start's class; the left side of each one names a child class.
            Collection<Relation> relations = metainfoUtils.getIncomingParentRelations(metainfoService.getRelations(), fqn);
            for(Relation rel : relations)
            {
                // The unchecked cast assumes that the DAO found for the child class can list
                // objects by parent.
                IChildDao<IChild<?>> dao = (IChildDao<IChild<?>>)factory.get(rel.getLeft());
                for(IChild<?> child : dao.list(start))
                {
                    // Children are cast to T unchecked, so the closure has to accept whatever type
                    // the child DAO returns.
                    closure.execute((T)child);
                }
            }
        }
    }

    @Override
    public void walk(IClosure<T> closure, T... from)
    {
        // Unlike RelationWalkerBase, this short form leaves the start objects out of the closure.
        walk(closure, false, from);
    }

}

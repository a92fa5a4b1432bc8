/*
 * Gives scripts read-only access to a relation between two classes, and each getter forwards to
 * the wrapped Relation. The static WRAPPER function converts Relation objects into wrappers for
 * Guava transforms and passes null through as null.
 */
package ru.weldalix.core.server.script.api.metainfo;

import com.google.common.base.Function;

import ru.weldalix.metainfo.shared.IClassFqn;
import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Обертка над связью
 */
public class RelationWrapper implements IRelationWrapper
{
    /**
     * Set once in the constructor and read by every getter, so a wrapper built on null throws
     * NullPointerException on its first call.
     */
    final Relation relation;
    
    public static final Function<Relation, IRelationWrapper> WRAPPER = new Function<Relation, IRelationWrapper>()
    {
        /** {@inheritDoc} */
        @Override
        public RelationWrapper apply(Relation input)
        {
            // Declared to return the concrete RelationWrapper, which still satisfies the
            // IRelationWrapper result type of the Function.
            return null == input? null : new RelationWrapper(input);
        }
    };
    
    /**
     * Конструктор
     * 
     * @param relation связь
     */
    public RelationWrapper(final Relation relation)
    {
        super();
        this.relation = relation;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IRelationWrapper#getLeft()
     */
    public IClassFqn getLeft()
    {
        return relation.getLeft();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IRelationWrapper#getRight()
     */
    public IClassFqn getRight()
    {
        return relation.getRight();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IRelationWrapper#getType()
     */
    public String getType()
    {
        return relation.getType();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IRelationWrapper#isHardcoded()
     */
    public boolean isHardcoded()
    {
        return relation.isHardcoded();
    }
    
    @Override
    public String toString()
    {
        // Text is built from the getters and the class FQNs' own toString: a type "parent" with
        // left A and right B gives Relation 'parent': A->B.
        return "Relation '" + getType() + "': " + getLeft() + "->" + getRight();
    }
}

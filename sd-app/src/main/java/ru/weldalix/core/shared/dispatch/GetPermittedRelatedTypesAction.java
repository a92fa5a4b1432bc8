/*
 * Dispatch action that asks for the permitted related types of one attribute code over a set of
 * class FQNs, answered with a GetPermittedRelatedTypesResponse. Every constructor adds to the same
 * field-initialized HashSet, so duplicate FQNs collapse into one and the set is empty, not null,
 * after the protected constructor. Only the two four-argument constructors set attrClassFqn and
 * slave; the others leave them at null and true.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashSet;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;

public class GetPermittedRelatedTypesAction implements Action<GetPermittedRelatedTypesResponse>
{
    private HashSet<ClassFqn> types = Sets.newHashSet();
    private String attrCode;
    private ClassFqn attrClassFqn;
    private boolean slave = true; // является ли атрибут подчиненным у мастера

    /**
     * Uses the reference's class FQN as the single type and its attribute code as attrCode,
     * through the two-argument constructor.
     */
    public GetPermittedRelatedTypesAction(AttrReference attrReference)
    {
        this(attrReference.getClassFqn(), attrReference.getAttrCode());
    }

    public GetPermittedRelatedTypesAction(ClassFqn type, String attrCode)
    {
        types.add(type);
        this.attrCode = attrCode;
    }

    public GetPermittedRelatedTypesAction(ClassFqn type, String attrCode, ClassFqn attrClassFqn, boolean slave)
    {
        types.add(type);
        this.attrCode = attrCode;
        this.attrClassFqn = attrClassFqn;
        this.slave = slave;
    }

    public GetPermittedRelatedTypesAction(Collection<ClassFqn> types, String attrCode, ClassFqn attrClassFqn,
            boolean slave)
    {
        this.types.addAll(types);
        this.attrCode = attrCode;
        this.attrClassFqn = attrClassFqn;
        this.slave = slave;
    }

    /**
     * Iterables.addAll copies each element of the given Iterable into the already-created set.
     */
    public GetPermittedRelatedTypesAction(Iterable<ClassFqn> types, String attrCode)
    {
        Iterables.addAll(this.types, types);
        this.attrCode = attrCode;
    }

    protected GetPermittedRelatedTypesAction()
    {
        super();
    }

    public ClassFqn getAttrClassFqn()
    {
        return attrClassFqn;
    }

    public String getAttrCode()
    {
        return attrCode;
    }

    public HashSet<ClassFqn> getTypes()
    {
        return types;
    }

    public boolean isSlave()
    {
        return slave;
    }
}

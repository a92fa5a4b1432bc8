/*
 * Request to apply selection changes made in a fast-selection tree to an attribute of one object.
 * It carries the object's class and UUID, the attribute code, the changes and the set of classes
 * permitted for the attribute.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

public class AddObjectsToObjectFastSelectionAttributeAction implements Action<GetDtObjectResponse>
{
    private ClassFqn fqn;

    /**
     * Stays null only when the protected no-argument constructor is used, because the public
     * constructor always replaces it with a copy.
     */
    private HashSet<ClassFqn> permittedTypes = null;

    private FastSelectionDtObjectTreeValue selectionChanges;
    private String uuid;
    private String attrCode;

    public AddObjectsToObjectFastSelectionAttributeAction(ClassFqn fqn, String uuid,
            FastSelectionDtObjectTreeValue selectionChanges, String attrCode, Set<ClassFqn> permittedTypes)
    {
        this.fqn = fqn;
        this.uuid = uuid;
        this.selectionChanges = selectionChanges;
        this.attrCode = attrCode;
        // Copying into a HashSet gives the field a concrete type, whatever Set implementation is
        // passed in.
        this.permittedTypes = Sets.newHashSet(permittedTypes);
    }

    protected AddObjectsToObjectFastSelectionAttributeAction()
    {
    }

    public String getAttrCode()
    {
        return attrCode;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    public HashSet<ClassFqn> getPermittedTypes()
    {
        return permittedTypes;
    }

    public FastSelectionDtObjectTreeValue getSelectionChanges()
    {
        return selectionChanges;
    }

    public String getUuid()
    {
        return uuid;
    }
}

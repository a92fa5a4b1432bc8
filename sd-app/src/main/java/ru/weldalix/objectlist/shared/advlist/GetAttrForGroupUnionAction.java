/*
 * Asks for the attributes of one attribute group across several metaclasses, given by a group id
 * and the metaclass FQNs. GetAttrForGroupUnionResponse answers it.
 */
package ru.weldalix.objectlist.shared.advlist;

import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

public class GetAttrForGroupUnionAction implements Action<GetAttrForGroupUnionResponse>
{
    @SuppressWarnings("unused")
    public GetAttrForGroupUnionAction()
    {
        super();
    }

    public GetAttrForGroupUnionAction(String groupId, List<ClassFqn> fqn)
    {
        super();
        this.groupId = groupId;
        this.fqn = fqn;
    }

    /**
     * Package-private and set only by the constructor. The no-arg constructor leaves both fields
     * null.
     */
    String groupId;

    List<ClassFqn> fqn;

    public List<ClassFqn> getFqn()
    {
        return fqn;
    }

    public String getGroupId()
    {
        return groupId;
    }
}

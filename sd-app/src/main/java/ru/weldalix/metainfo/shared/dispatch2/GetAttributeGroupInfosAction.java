/*
 * Requests attribute group information for several metaclasses at once; the response maps each
 * requested class to its group descriptions.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.HashSet;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Запрос информации по группам атрибутов для набора классов
 */
public class GetAttributeGroupInfosAction implements Action<GetAttributeGroupInfosResponse>
{
    private HashSet<ClassFqn> fqns;

    public GetAttributeGroupInfosAction(Iterable<ClassFqn> fqns)
    {
        // Collecting into a HashSet drops duplicate class codes, so each metaclass appears once in
        // the request.
        this.fqns = CollectionUtils.asHashSet(fqns);
    }

    protected GetAttributeGroupInfosAction()
    {
    }

    /**
     * Коды классов для запроса информации.
     */
    public Set<ClassFqn> getFqns()
    {
        return fqns;
    }
}

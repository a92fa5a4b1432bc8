/*
 * Request for the DTOs of the security groups named by a set of codes. The result is a
 * SimpleResult around an ArrayList of DtObject rather than a dedicated response class.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Получение списка DTO выбранных групп безопасности
 */
public class GetSecurityGroupsCodesDtoListAction implements Action<SimpleResult<ArrayList<DtObject>>>
{

    /**
     * Holds the HashSet produced by CollectionUtils.asHashSet, and getCodes hands out this same
     * instance.
     */
    private HashSet<String> codes;

    public GetSecurityGroupsCodesDtoListAction()
    {
        // GWT
    }

    public GetSecurityGroupsCodesDtoListAction(Set<String> codes)
    {
        this.codes = CollectionUtils.asHashSet(codes);
    }

    public Set<String> getCodes()
    {
        return codes;
    }

}

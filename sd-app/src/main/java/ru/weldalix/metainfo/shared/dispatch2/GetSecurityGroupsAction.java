/*
 * Request for security groups selected by a set of codes, answered with GetSecurityGroupsResponse.
 * The codes pass through CollectionUtils.asHashSet and are read back as a Set.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.HashSet;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;

public class GetSecurityGroupsAction implements Action<GetSecurityGroupsResponse>
{
    private HashSet<String> codes;

    public GetSecurityGroupsAction()
    {
        // GWT
    }

    public GetSecurityGroupsAction(Set<String> codes)
    {
        this.codes = CollectionUtils.asHashSet(codes);
    }

    public Set<String> getCodes()
    {
        return codes;
    }
}

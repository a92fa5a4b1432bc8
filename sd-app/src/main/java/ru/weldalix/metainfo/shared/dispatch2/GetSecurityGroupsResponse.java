/*
 * Wraps a list of security groups in SimpleResult. The given List is converted with
 * CollectionUtils.asArrayList so the stored value has the ArrayList type that the superclass is
 * parameterized with.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.List;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.sec.Group;

public class GetSecurityGroupsResponse extends SimpleResult<ArrayList<Group>>
{
    public GetSecurityGroupsResponse()
    {
        // GWT
    }

    public GetSecurityGroupsResponse(List<Group> groups)
    {
        super(CollectionUtils.asArrayList(groups));
    }
}

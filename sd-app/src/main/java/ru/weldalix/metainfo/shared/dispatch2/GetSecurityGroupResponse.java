/*
 * Wraps a single security Group in SimpleResult for dispatch, handing the constructor argument
 * straight to the superclass.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.sec.Group;

public class GetSecurityGroupResponse extends SimpleResult<Group>
{
    public GetSecurityGroupResponse()
    {
        // GWT
    }

    public GetSecurityGroupResponse(Group value)
    {
        super(value);
    }
}

/*
 * Request for the members of one security group, identified by its code and answered with
 * GetSecurityGroupMembersResponse, which splits them into employees, ous and teams.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Получить участников группы безопасности
 */
public class GetSecurityGroupMembersAction implements Action<GetSecurityGroupMembersResponse>
{
    private String groupCode;

    public GetSecurityGroupMembersAction(String groupCode)
    {
        this.groupCode = groupCode;
    }

    protected GetSecurityGroupMembersAction()
    {
        // GWT
    }

    public String getGroupCode()
    {
        return groupCode;
    }

}

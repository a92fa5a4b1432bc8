/*
 * Returns the members of a security group as three lists, employees, ous and teams. Each list is
 * converted with CollectionUtils.asArrayList at construction and exposed as a List.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.List;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Участники группы безопасности
 */
public class GetSecurityGroupMembersResponse implements Result
{

    /**
     * Declared as the concrete ArrayList type, so the GWT serializer only has to handle that one
     * list implementation.
     */
    private ArrayList<DtObject> ous;
    private ArrayList<DtObject> employees;
    private ArrayList<DtObject> teams;

    /**
     * The parameters are ordered employees, ous, teams, which differs from the field order; all
     * three share one type, so swapping two of them compiles without error.
     */
    public GetSecurityGroupMembersResponse(List<DtObject> employees, List<DtObject> ous, List<DtObject> teams)
    {
        this.employees = CollectionUtils.asArrayList(employees);
        this.ous = CollectionUtils.asArrayList(ous);
        this.teams = CollectionUtils.asArrayList(teams);
    }

    protected GetSecurityGroupMembersResponse()
    {
        // GWT
    }

    public List<DtObject> getEmployees()
    {
        return employees;
    }

    public List<DtObject> getOus()
    {
        return ous;
    }

    public List<DtObject> getTeams()
    {
        return teams;
    }

}

/*
 * Fetches the members of a security group from the server and wraps them in a holder that keeps
 * the employees, ous and teams lists separately. The request goes through the dispatch service,
 * and the result reaches the caller's callback asynchronously.
 */
package ru.weldalix.metainfoadmin.client.sec;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityGroupMembersAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityGroupMembersResponse;
import ru.weldalix.metainfo.shared.elements.sec.Group;

/**
 * Общие методы для работы с метомодельными объектами подсистемы безопасности.
 */
@Singleton
public class SecUtils
{
    /**
     * ДТО с пользователями группы
     */
    public static class SecGroupUsers
    {
        private List<DtObject> employees;
        private List<DtObject> ous;
        private List<DtObject> teams;

        public SecGroupUsers()
        {
        }

        /**
         * Keeps the given list references as they are; any of them may be null, which getAll
         * tolerates.
         */
        public SecGroupUsers(List<DtObject> employees, List<DtObject> ous, List<DtObject> teams)
        {
            this.employees = employees;
            this.ous = ous;
            this.teams = teams;
        }

        /**
         * Merges the three lists into a HashSet and skips null lists, so an object present in
         * several lists appears once, as decided by DtObject equals and hashCode; the result has
         * no defined order. For example, 2 employees and 1 team with no overlap and a null ous
         * list give 3 elements.
         */
        public Collection<DtObject> getAll()
        {
            Set<DtObject> all = new HashSet<DtObject>();
            if (employees != null)
            {
                all.addAll(employees);
            }
            if (ous != null)
            {
                all.addAll(ous);
            }
            if (teams != null)
            {
                all.addAll(teams);
            }
            return all;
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

    /**
     * Filled by field injection, so the method below works only on an injected instance.
     */
    @Inject
    DispatchAsync service;

    /**
     * Получает пользователей, входящих в группу.
     * Учитываются сотрудники, работники ОЕ и все сотрудники команды.
     * 
     * @param group
     *            группа прав
     * @param callback
     *            колбэк
     */
    public void getGroupUsers(Group group, final AsyncCallback<SecGroupUsers> callback)
    {
        // The group is sent to the server only by its code; on success the response's three lists
        // are passed unchanged into a new SecGroupUsers.
        service.execute(new GetSecurityGroupMembersAction(group.getCode()),
                new BasicCallback<GetSecurityGroupMembersResponse>()
                {
                    @Override
                    protected void handleSuccess(GetSecurityGroupMembersResponse grpMembers)
                    {
                        callback.onSuccess(new SecGroupUsers(grpMembers.getEmployees(), grpMembers.getOus(),
                                grpMembers.getTeams()));
                    }
                });
    }
}

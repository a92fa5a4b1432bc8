/*
 * Assigns a role to the head of the company, read from the core root through RootDao on every
 * call. Member lookup, list filtering and the role check all compare against that single employee.
 */
package ru.weldalix.core.server.bo;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.shared.filters.AllFilter;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.NoneFilter;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.sec.server.RoleSnippetBase;

/**
 * Сниппет для автоматического назначения руководителя компании в роль
 */
@Component("companyHeadRoleSnippet")
public class CompanyHeadRoleSnippet extends RoleSnippetBase
{
    @Inject
    RootDao rootDao;
    
    @Override
    public Collection<String> getEmployees(Object object)
    {
        Employee emp = rootDao.getCoreRoot().getHead();
        // With no head set, nobody holds the role, so an empty set is returned instead of a set
        // holding null.
        return emp != null ? Collections.singleton(emp.getUUID()) : Collections.<String> emptySet();
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        Employee emp = rootDao.getCoreRoot().getHead();
        if(emp == null)
        {
            return NoneFilter.INSTANCE;
        }
        // The head sees all objects in lists and everyone else sees none; with no head, everyone
        // sees none.
        return ObjectUtils.equals(emp.getUUID(), currentEmployee.getUUID()) ? AllFilter.INSTANCE : NoneFilter.INSTANCE;
    }

    @Override
    public boolean hasRole(Employee person, AuthorizationContext ctx)
    {
        // Compared with equals on the employee objects rather than by UUID as in the other two
        // methods.
        return person.equals(rootDao.getCoreRoot().getHead());
    }
}

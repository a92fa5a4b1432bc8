/*
 * Role held by every employee: hasRole accepts any non-null employee, the list filter admits all
 * objects, and the holder list is every employee UUID from the DAO.
 */
package ru.weldalix.core.server;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.shared.filters.AllFilter;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.sec.server.RoleSnippetBase;

/**
 * Роль "все сотрудники": ею обладает любой сотрудник
 */
@Component("allEmployeesRoleSnippet")
public class AllEmployeesRoleSnippet extends RoleSnippetBase
{
    @Inject
    EmployeeDao<Employee> dao;

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        return AllFilter.INSTANCE;
    }

    @Override
    public Collection<String> getEmployees(Object object)
    {
        // The object argument is ignored, so the result is the same whatever object is passed.
        return dao.getAllUuids();
    }

    @Override
    public boolean hasRole(Employee person, AuthorizationContext ctx)
    {
        // Only a null person lacks the role.
        return person != null;
    }
}

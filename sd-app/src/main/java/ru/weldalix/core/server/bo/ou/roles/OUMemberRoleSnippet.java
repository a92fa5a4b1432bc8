/*
 * Grants the role to members of an OU. Members are listed through OUDao.getChildEmployees, and the
 * list filter matches only the current employee's own OU by UUID. hasRole asks OUDao.isUpperOu
 * about the person's OU and the checked OU, and isSlow reports true.
 */
package ru.weldalix.core.server.bo.ou.roles;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.ou.OUDao;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.sec.server.RoleSnippetBase;

/**
 * Обрабатывает роль члена оргединицы
 */
@Component("ouMemberRoleSnippet")
public class OUMemberRoleSnippet
        extends RoleSnippetBase
{
    @Inject
    OUDao dao;

    /** {@inheritDoc} */
    @Override
    public Collection<String> getEmployees(Object dtObject)
    {
        if (!(dtObject instanceof OU))
            return Collections.emptySet();
        // Objects that are not OU, including old-subject snapshots, give an empty set.
        return dao.getChildEmployees((OU)dtObject);
    }

    /** {@inheritDoc} */
    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        OU parent = currentEmployee.getParent_2();
        // The filter yields a single OU, the one the employee belongs to.
        return Filters.eq("UUID", parent.getUUID());
    }

    /** {@inheritDoc} */
    @Override
    public boolean isSlow()
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable dtObject)
    {
        if (!(dtObject instanceof OU))
            return false;
        // The person's own OU is passed first and the checked OU second to isUpperOu.
        OU parentOU = person.getParent_2();
        return dao.isUpperOu(parentOU, (OU)dtObject);
    }
}

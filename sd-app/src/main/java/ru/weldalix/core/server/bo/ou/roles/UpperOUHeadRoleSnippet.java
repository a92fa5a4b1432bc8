/*
 * Grants the role to heads of OUs above a given OU. On top of AbstractOURoleSnippet, hasRole asks
 * OUDao.isUpperOuHeads. hasRoleForAdd also accepts the head of the parent that a new OU goes
 * under. getEmployees and getListFilter give the matching employee UUIDs and the OU filter, and
 * isSlow reports true.
 */
package ru.weldalix.core.server.bo.ou.roles;

import com.google.common.base.Objects;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.ou.OUDao;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.ParentFilter;

/**
 * Обрабатывает роль руководителя вышестоящей оргединицы
 */
@Component("upperOUHeadRoleSnippet")
public class UpperOUHeadRoleSnippet
        extends AbstractOURoleSnippet
{
    @Inject
    private OUDao dao;
    @Inject
    ScriptDtOHelper dtOHelper;

    /** {@inheritDoc} */
    @Override
    public Collection<String> getEmployees(Object dtObject)
    {
        if (dtObject instanceof OU)
            return dao.getUpperOuHeads((OU)dtObject);

        if (dtObject instanceof EventActionOldSubjectDtObject)
        {
            ScriptDtObject parentOU = (ScriptDtObject)((EventActionOldSubjectDtObject)dtObject).getProperty("parent");
            if (null != parentOU)
            {
                // For an old-subject snapshot, the recipients are the upper heads of the old
                // parent plus that parent's own head, because that parent was itself an upper OU
                // of the changed one. The set drops duplicates.
                OU ou = (OU)dtOHelper.unwrap(parentOU);
                Set<String> employees = new HashSet<>();
                employees.addAll(dao.getUpperOuHeads(parentOU.getUUID()));
                if (null != ou.getHead())
                    employees.add(ou.getHead().getUUID());
                return employees;
            }
        }
        return Collections.emptySet();
    }

    /** {@inheritDoc} */
    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        // Selects OUs nested at any depth under OUs the current employee heads, excluding OUs the
        // employee heads directly. The explicit null branch keeps OUs that have no head.
        return Filters.and(
                new ParentFilter().setParents(Constants.OU.FQN, Filters.eq(
                        "head",
                        currentEmployee.getUUID()))
                        .setChildren(Constants.OU.FQN)
                        .setNestedInNested(),
                Filters.or(
                        Filters.not(Filters.eq(
                                "head",
                                currentEmployee.getUUID())),
                        Filters.eq(
                                "head",
                                null)));
    }

    /** {@inheritDoc} */
    @Override
    public boolean isSlow()
    {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable dtObject)
    {
        if (!(dtObject instanceof OU))
            return false;
        OU ou = (OU)dtObject;
        return dao.isUpperOuHeads(ou, person);
    }

    @Override
    protected boolean hasRoleForAdd(Employee person, OU ou)
    {
        // Example: when an OU is added under X, which P heads, P gets true from the first test
        // because X becomes its upper OU. Heads above X pass through isUpperOuHeads.
        return Objects.equal(person, ou.getHead()) || dao.isUpperOuHeads(ou, person);
    }

}

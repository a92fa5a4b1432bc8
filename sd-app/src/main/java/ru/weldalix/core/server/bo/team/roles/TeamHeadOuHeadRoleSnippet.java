/*
 * Grants a role on a team to the head of the team's head OU. getEmployees returns the head's UUID
 * from a Team, or from the "headOU" property of an old-subject event-action object. It returns an
 * empty set when there is no OU or no head. getListFilter follows the attribute chain Team.headOU
 * → OU.head to find teams whose head OU is headed by the current employee. hasRole compares the
 * employee with that head directly.
 */
package ru.weldalix.core.server.bo.team.roles;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.ou.OUDao;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.ObjectFilters;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.sec.server.RoleSnippetBase;

/**
 * Снипет назначения роли руководителю подразделения,
 * руководителю которого команда подчиняется
 *
 */
@Component("teamHeadOuHeadRoleSnippet")
public class TeamHeadOuHeadRoleSnippet extends RoleSnippetBase
{
    @Inject
    OUDao dao;

    @Inject
    ScriptDtOHelper dtOHelper;

    @Inject
    @Named("sessionFactory")
    SessionFactory sessionFactory;

    @Override
    public Collection<String> getEmployees(Object object)
    {
        // A Team without a head OU does not reach the else-if branch; it returns the empty set
        // below.
        if (object instanceof Team && null != ((Team)object).getHeadOU())
        {
            Employee head = ((Team)object).getHeadOU().getHead();
            if (null != head)
            {
                return Collections.singleton(head.getUUID());
            }
        }
        else if (object instanceof EventActionOldSubjectDtObject)
        {
            ScriptDtObject ouDto = (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty("headOU");
            if (null != ouDto)
            {
                // The DTO is unwrapped to the OU entity, because the head is read from the entity
                // and not from the DTO's UUID.
                OU ou = (OU)dtOHelper.unwrap(ouDto);
                // An OU with no head gives no employee, so the empty set is returned.
                if (null != ou.getHead())
                {
                    return Collections.singleton(ou.getHead().getUUID());
                }
            }
        }
        return Collections.emptySet();
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        // The chain is read in order: the team's headOU, then that OU's head. The filter's UUID is
        // compared against the last link.
        List<AttrReference> attrChain = Lists.newArrayList();
        attrChain.add(new AttrReference(Constants.Team.FQN, "headOU"));
        attrChain.add(new AttrReference(Constants.OU.FQN, "head"));

        // The employee's UUID is matched against the OU head at the end of the chain.
        return ObjectFilters.inChainAreObjects(attrChain).setEqUuid(currentEmployee.getUUID());
    }

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        return object instanceof Team
                && null != ((Team)object).getHeadOU()
                && ObjectUtils.equals(person, ((Team)object).getHeadOU().getHead());
    }
}

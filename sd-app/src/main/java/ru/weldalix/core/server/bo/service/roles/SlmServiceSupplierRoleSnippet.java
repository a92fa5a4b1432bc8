/*
 * Defines the service-supplier role: for each agreement, the named supplier employee or, if none
 * is named, every member of the supplier team. getEmployees works on services and on old-subject
 * snapshots, whose agreements are unwrapped through ScriptDtOHelper. getListFilter expresses the
 * same rule as attribute chains, hasRole delegates to SlmServiceDao.isServiceSupplier, and the
 * snippet reports itself as slow.
 */
package ru.weldalix.core.server.bo.service.roles;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.service.ISlmService;
import ru.weldalix.core.server.bo.service.SlmService;
import ru.weldalix.core.server.bo.service.SlmServiceDao;
import ru.weldalix.core.server.bo.team.TeamDao;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.InAttributesChainFilter;
import ru.weldalix.core.shared.filters.ObjectFilters;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.sec.server.RoleSnippetBase;

/**
 * Пользователь, выполняющий роль исполнителя по услуге.
 */
@Component("slmServiceSupplierRoleSnippet")
public class SlmServiceSupplierRoleSnippet extends RoleSnippetBase
{
    @Inject
    SlmServiceDao dao;
    @Inject
    TeamDao teamDao;
    /**
     * Unwraps the agreements property of an old-subject snapshot into a set of agreements.
     */
    @Inject
    ScriptDtOHelper dtOHelper;

    @SuppressWarnings("unchecked")
    @Override
    public Collection<String> getEmployees(Object object)
    {
        // Stays null for unrecognised object types or a missing agreements property, which leads
        // to the empty set at the end.
        Set<Agreement> agreements = null;
        if (object instanceof ISlmService)
        {
            agreements = ((ISlmService)object).getAgreements();
        }
        else if (object instanceof EventActionOldSubjectDtObject)
        {
            ScriptDtObject agreementsDto =
                    (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty("agreements");
            // The unwrapped value is cast raw, so it must be a set of Agreement objects or the
            // loop below fails.
            if (null != agreementsDto) agreements = (Set)dtOHelper.unwrap(agreementsDto);
        }
        if (null != agreements)
        {
            // Example: agreement A1 names supplier E, and agreement A2 has no supplier but team T
            // with members E and F; the set ends as {E, F}, with E kept once.
            Set<String> empls = Sets.newHashSet();
            for (Agreement agreement : agreements)
            {
                // Если назначен исполнитель - выдаем его, если команда - всех ее участников
                if (null != agreement.getSupplierEmpoyee()) empls.add(agreement.getSupplierEmpoyee().getUUID());
                else if (null != agreement.getSupplierTeam())
                    empls.addAll(teamDao.getTeamMembers(agreement.getSupplierTeam()));
            }
            return empls;
        }
        return Collections.emptySet();
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        List<AttrReference> attrChainTeamMembers = Lists.newArrayList();
        attrChainTeamMembers.add(new AttrReference(Constants.SlmService.FQN, "agreements"));
        attrChainTeamMembers.add(new AttrReference(Constants.Agreement.FQN, "supplierTeam"));
        attrChainTeamMembers.add(new AttrReference(Constants.Team.FQN, "members"));
        InAttributesChainFilter teamFilter = ObjectFilters.inChainAreObjects(attrChainTeamMembers)
                .setEqUuid(currentEmployee.getUUID());

        List<AttrReference> attrChainEmps = Lists.newArrayList();
        attrChainEmps.add(new AttrReference(Constants.SlmService.FQN, "agreements"));
        attrChainEmps.add(new AttrReference(Constants.Agreement.FQN, "supplierEmpoyee"));
        InAttributesChainFilter empFilter = ObjectFilters.inChainAreObjects(attrChainEmps)
                .setEqUuid(currentEmployee.getUUID());
        // The employee chain with a null UUID is joined by AND with the team filter, following the
        // DAO rule that team members count only when no supplier employee is set.
        InAttributesChainFilter noEmpFilter = ObjectFilters.inChainAreObjects(attrChainEmps).setEqUuid(null);

        // A service matches when the current employee is a named supplier, or when the
        // null-supplier filter and the team-member filter both match.
        return Filters.or(empFilter, Filters.and(noEmpFilter, teamFilter));
    }

    @Override
    public boolean isSlow()
    {
        // Always true for this role.
        return true;
    }

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        // Checks for the concrete SlmService because the DAO method takes that type.
        if (!(object instanceof SlmService)) return false;

        return dao.isServiceSupplier(person, (SlmService)object);
    }
}

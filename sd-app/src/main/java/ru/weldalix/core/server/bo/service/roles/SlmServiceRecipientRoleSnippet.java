/*
 * Defines the service-recipient role in three forms: the UUIDs listed in the recipients attribute
 * of each agreement, a list filter for services where the current employee is a recipient
 * directly, through the parent OU or through a recipient team, and a per-object check delegated to
 * SlmServiceDao.isServiceRecipient. The snippet reports itself as slow.
 */
package ru.weldalix.core.server.bo.service.roles;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.ou.OUDao;
import ru.weldalix.core.server.bo.service.ISlmService;
import ru.weldalix.core.server.bo.service.SlmService;
import ru.weldalix.core.server.bo.service.SlmServiceDao;
import ru.weldalix.core.server.bo.team.TeamDao;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.InAttributesChainFilter;
import ru.weldalix.core.shared.filters.ObjectFilters;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.sec.server.RoleSnippetBase;

/**
 * Роль получателя услуги: сотрудник, его отдел или его команда указаны получателями в соглашениях услуги.
 */
@Component("slmServiceRecipientRoleSnippet")
public class SlmServiceRecipientRoleSnippet extends RoleSnippetBase
{
    /**
     * Reads the recipients attribute of each agreement by its name.
     */
    @Inject
    AccessorHelper accessorHelper;
    @Inject
    SlmServiceDao dao;
    @Inject
    TeamDao teamDao;
    @Inject
    OUDao ouDao;

    /**
     * Only the recipients attribute is read, so OU and team recipients add nobody here, although
     * getListFilter and hasRole do count them. Objects that are not services give an empty set.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Collection<String> getEmployees(Object object)
    {
        if (!(object instanceof ISlmService)) return Collections.<String>emptySet();

        final Set<Agreement> agreements = ((ISlmService)object).getAgreements();
        // Collected into a set, so an employee named in several agreements is kept once, as far as
        // the objects' equals allows.
        Set<IUUIDIdentifiable> empls = Sets.newHashSet();

        for (Agreement agreement : agreements)
        {
            empls.addAll((Collection)accessorHelper.getAttributeValue(agreement, "recipients"));
        }

        // Each collected object is turned into its UUID string by UUIDExtractor.
        return CollectionUtils.transform(empls, (Function)CommonUtils.UUIDExtractor.INSTANCE);
    }

    /**
     * Joins three attribute-chain filters with OR: from service through agreements and
     * recipientTeam to team members, from agreements to recipientsOU, and from agreements to
     * recipients. A service matches if any one of the chains reaches the given UUID.
     */
    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        // The parent OU must not be null, because its UUID is used for the OU chain below.
        OU parent = currentEmployee.getParent();
        List<AttrReference> attrChainTeamMembers = Lists.newArrayList();
        attrChainTeamMembers.add(new AttrReference(Constants.SlmService.FQN, "agreements"));
        attrChainTeamMembers.add(new AttrReference(Constants.Agreement.FQN, "recipientTeam"));
        attrChainTeamMembers.add(new AttrReference(Constants.Team.FQN, "members"));
        InAttributesChainFilter teamFilter = ObjectFilters.inChainAreObjects(attrChainTeamMembers)
                .setEqUuid(currentEmployee.getUUID());

        List<AttrReference> attrChainOus = Lists.newArrayList();
        attrChainOus.add(new AttrReference(Constants.SlmService.FQN, "agreements"));
        attrChainOus.add(new AttrReference(Constants.Agreement.FQN, "recipientsOU"));
        InAttributesChainFilter ouFilter = ObjectFilters.inChainAreObjects(attrChainOus).setEqUuid(parent.getUUID());

        List<AttrReference> attrChainEmps = Lists.newArrayList();
        attrChainEmps.add(new AttrReference(Constants.SlmService.FQN, "agreements"));
        attrChainEmps.add(new AttrReference(Constants.Agreement.FQN, "recipients"));
        InAttributesChainFilter empFilter = ObjectFilters.inChainAreObjects(attrChainEmps)
                .setEqUuid(currentEmployee.getUUID());

        return Filters.or(teamFilter, ouFilter, empFilter);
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
        // Checks for the concrete SlmService because the DAO method takes that type, whereas
        // getEmployees accepts any ISlmService.
        if (!(object instanceof SlmService)) return false;

        return dao.isServiceRecipient(person, (SlmService)object);
    }
}

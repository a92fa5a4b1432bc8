/*
 * Reads and writes a team's teamUserGroups attribute against group membership stored through
 * GroupMembersDao. A read keeps the SecurityService groups whose codes the DAO lists for the team.
 * A write compares the requested group codes with the stored ones and sends only the additions and
 * removals.
 */
package ru.weldalix.core.server.bo.team;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.GroupMembersDao;
import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.SecurityService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;
import ru.weldalix.metainfo.shared.elements.sec.Group;

@Component(TeamSecGroupsAccessor.NAME)
public class TeamSecGroupsAccessor extends SecuredAccessor<ITeam>

{
    public static final String NAME = "teamSecGroupsAccessor";

    @Inject
    private SecurityService service;
    @Inject
    private GroupMembersDao grpMembersDao;

    @Override
    protected Collection<Group> internalGet(ITeam team, Attribute attr)
    {
        if (team == null)
            return Collections.emptySet();

        // A TreeSet with this comparator sets the order and drops any groups the comparator treats
        // as equal; copying into an ArrayList keeps that order.
        Set<Group> set = Sets.newTreeSet(HasCodeAndTitle.TITLE_CODE_COMPARATOR);
        Collection<? extends Group> groups = service.getGroups();
        final Collection<String> grpCodes = grpMembersDao.getTeamGroups(team.getUUID());
        // Stored codes with no matching SecurityService group never appear in the result.
        set.addAll(Collections2.filter(groups, new Predicate<Group>()
        {
            @Override
            public boolean apply(Group input)
            {
                return grpCodes.contains(input.getCode());
            }
        }));
        return Lists.newArrayList(set);
    }

    @Override
    protected void internalSet(ITeam team, Attribute attr, Object value) throws UnsupportedOperationException
    {
        // Any value that is not a Collection, null included, is rejected before anything is
        // written.
        if (!(value instanceof Collection))
            throw new UnsupportedOperationException("Value of attribute must be collection.");

        @SuppressWarnings("unchecked")
        Collection<Group> teamGroups = (Collection<Group>)value;
        // Worked case: stored {a,b} and requested {b,c} save the team into c, remove it from a and
        // leave b untouched; an empty collection removes the team from every stored group.
        Set<String> teamGroupCodes = Sets.newHashSet(Collections2.transform(teamGroups, HasCode.CODE_EXTRACTOR));
        Set<String> currentTeamGroups = Sets.newHashSet(grpMembersDao.getTeamGroups(team.getUUID()));

        grpMembersDao.saveMembersForGroup(Sets.difference(teamGroupCodes, currentTeamGroups),
                Sets.newHashSet(team.getUUID()));

        grpMembersDao.removeMembersFromGroups(Sets.difference(currentTeamGroups, teamGroupCodes),
                Sets.newHashSet(team.getUUID()));
    }
}

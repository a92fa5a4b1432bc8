/*
 * Reads and writes the security groups of an organizational unit as an attribute value. Reading
 * matches all groups from SecurityService against the group codes that GroupMembersDao stores for
 * the unit's UUID. Writing compares the requested group codes with the stored ones and only adds
 * or removes the differences.
 */
package ru.weldalix.core.server.bo.ou;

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

/**
 * Аксессор чтения/записи группы безопасности для организации
 */
@Component(OUSecGroupsAccessor.NAME)
public class OUSecGroupsAccessor extends SecuredAccessor<IOU>
{
    /**
     * Имя аксессора
     */
    public static final String NAME = "ouSecGroupsAccessor";


    @Inject
    private SecurityService service;

    @Inject
    private GroupMembersDao grpMembersDao;

    @Override
    protected Collection<Group> internalGet(final IOU ou, Attribute attr)
    {
        // A null unit yields an empty set rather than an error.
        if (ou == null)
            return Collections.emptySet();

        // The TreeSet sorts the result by title and then code; groups that compare equal collapse
        // into one.
        Set<Group> set = Sets.newTreeSet(HasCodeAndTitle.TITLE_CODE_COMPARATOR);
        Collection<? extends Group> groups = service.getGroups();
        final Collection<String> grpCodes = grpMembersDao.getOUGroups(ou.getUUID());

        // Keeps only the groups whose code appears among the unit's stored memberships.
        set.addAll(Collections2.filter(groups, new Predicate<Group>()
        {
            @Override
            public boolean apply(Group input)
            {
                return grpCodes.contains(input.getCode());
            }
        }));

        // Returns a new list copy of the sorted set.
        return Lists.newArrayList(set);
    }

    @Override
    protected void internalSet(IOU ou, Attribute attr, Object value)
    {
        // A null value also fails this check and throws.
        if(!(value instanceof Collection <?>))
        {
            throw new UnsupportedOperationException("Value of attribute must be collection.");
        }
        @SuppressWarnings("unchecked")
        Collection<Group> ouGroups = (Collection<Group>) value;
        // Example: requested {A,B} and stored {B,C} save A, remove C and leave B untouched.
        Set<String> ouGroupCodes = Sets.newHashSet(Collections2.transform(ouGroups, HasCode.CODE_EXTRACTOR));
        Set<String> currentOUGroups = Sets.newHashSet(grpMembersDao.getOUGroups(ou.getUUID()));
        grpMembersDao.saveMembersForGroup(Sets.difference(ouGroupCodes, currentOUGroups), Sets.newHashSet(ou.getUUID()));
        grpMembersDao.removeMembersFromGroups(Sets.difference(currentOUGroups, ouGroupCodes), Sets.newHashSet(ou.getUUID()));
    }
}

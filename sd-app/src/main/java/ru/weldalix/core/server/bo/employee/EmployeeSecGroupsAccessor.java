/*
 * Reads and writes the security groups assigned directly to an employee. Reading takes the group
 * codes stored for the employee's UUID in GroupMembersDao and keeps the SecurityService groups
 * whose codes match, sorted. Writing compares the requested groups with the stored codes and
 * changes membership only for the difference.
 */
package ru.weldalix.core.server.bo.employee;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.GroupMembersDao;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.SecurityService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;
import ru.weldalix.metainfo.shared.elements.sec.Group;

/**
 * Аксессор отвечающий за атрибут показывающий какие группы безопасности принадлежат Employee. Используется в карточке
 * Employee. В расчёт идут только группы назначенные напрямую на сотрудника.
 */
@Component(EmployeeSecGroupsAccessor.NAME)
public class EmployeeSecGroupsAccessor extends SecuredAccessor<IEmployee<OU>>
{
    public static final String NAME = "employeeSecGroupsAccessor";

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean permissionIsFirstEditOperation()
    {
        return true;
    }
    /**
     * Сервис для получения групп безопасности.
     */
    @Inject
    private SecurityService service;

    /**
     * Дао для работы с группами и сотрудниами
     */
    @Inject
    private GroupMembersDao grpMembersDao;

    @SuppressWarnings("unchecked")
    @Override
    protected Collection<Group> internalGet(IEmployee<OU> employee, Attribute attr)
    {
        if(employee == null)
        {
            return Collections.emptySet();
        }
        // The TreeSet sorts by TITLE_CODE_COMPARATOR and also drops any group that the comparator
        // ranks equal to a group already added.
        Set<Group> set = Sets.<Group> newTreeSet(HasCodeAndTitle.TITLE_CODE_COMPARATOR);
        Collection<? extends Group> groups = service.getGroups();
        // Stored codes that have no matching group in service.getGroups() are left out of the
        // result.
        final Collection<String> grpCodes = grpMembersDao.getEmployeeGroups(employee.getUUID());
        set.addAll(Collections2.filter(groups, new Predicate<Group>()
        {
            @Override
            public boolean apply(Group input)
            {
                return grpCodes.contains(input.getCode());
            }
        }));
        // The set is copied to a list so the caller keeps the sorted order.
        return Lists.newArrayList(set);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void internalSet(IEmployee<OU> employee, Attribute attr, @Nullable Object value)
    {
        // Null also fails this check, so clearing the attribute takes an empty collection, not
        // null.
        if(!(value instanceof Collection))
        {
            throw new UnsupportedOperationException("Value of attribute must be collection.");
        }
        Collection<Group> emplGroups = (Collection<Group>)value;
        Set<String> emplGroupCodes = Sets.newHashSet(Collections2.transform(emplGroups, HasCode.CODE_EXTRACTOR));
        Set<String> currentEmplGroups = Sets.newHashSet(grpMembersDao.getEmployeeGroups(employee.getUUID()));

        // Only the changes are written. With stored codes {a, b} and requested {b, c}, the
        // employee is added to c and removed from a, and b is left untouched.
        grpMembersDao.saveMembersForGroup(Sets.difference(emplGroupCodes, currentEmplGroups),
                Sets.newHashSet(employee.getUUID()));
        grpMembersDao.removeMembersFromGroups(Sets.difference(currentEmplGroups, emplGroupCodes),
                Sets.newHashSet(employee.getUUID()));
    }
}

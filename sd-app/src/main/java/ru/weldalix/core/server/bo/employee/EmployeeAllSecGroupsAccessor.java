package ru.weldalix.core.server.bo.employee;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.server.SecurityService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.sec.Group;

/**
 * Аксессор для атрибутов, содержащих все группы безопасности, к которым принадлежит сотрудник.
 * В расчёт идут как напрямую назначенные на сотрудника группы, так и группы, в которые он входит
 * по включению других групп. Атрибуты с этим аксессором должны использоваться только ддя отображения.
 */
@Component(EmployeeAllSecGroupsAccessor.NAME)
public class EmployeeAllSecGroupsAccessor extends SecuredAccessor<IEmployee<OU>>
{
    public static final String NAME = "employeeAllSecGroupsAccessor";

    /**
     * Сервис для получения групп безопасности.
     */
    @Inject
    SecurityService service;

    @Inject
    AuthorizationService autorizationService;

    @Override
    protected Collection<? extends Group> internalGet(IEmployee<OU> employee, final Attribute attr)
    {
        if(employee == null)
        {
            // A missing employee yields an empty, immutable set rather than null.
            return Collections.emptySet();
        }
        // All groups are loaded and their codes sent in one call, so group-to-group inclusion is
        // resolved by the authorization service, not by this accessor.
        Collection<? extends Group> groups = service.getGroups();

        Collection<String> grpCodes = Collections2.transform(groups, HasCode.CODE_EXTRACTOR);
        //сотрудник может входить в группу прямо или те группы, к которым принадлежат группы, назначенные на него.
        final Collection<String> emplGroupCodes = autorizationService.employeeBelongsToGroups((Employee)employee,
                grpCodes);
        // Only groups returned by the authorization service are kept; the result is a fresh list
        // so it can be sorted in place.
        List<? extends Group> result = Lists.newArrayList(Collections2.filter(groups, new Predicate<Group>()
        {
            @Override
            public boolean apply(Group input) {
                return emplGroupCodes.contains(input.getCode());
            }
        }));
        // Sorted by title so the display order is stable regardless of the order the security
        // service returns groups in.
        Collections.sort(result, ITitled.COMPARATOR);
        return result;
    }

    @Override
    protected void internalSet(IEmployee<OU> employee, Attribute attr,
            @Nullable Object value) throws UnsupportedOperationException
    {
        // The attribute is computed from direct and inherited membership, so it cannot be written;
        // any set attempt fails.
        throw new UnsupportedOperationException();
    }
}

/*
 * Returns security roles snapshotted as Role, either all of them or only those whose codes the
 * action lists. Filtering uses a Guava view over a copy of all roles, and the request fails if any
 * requested code matched no role. Unlike the group list, the roles are not sorted, so their order
 * follows the service's collection.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityRolesAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityRolesResponse;
import ru.weldalix.metainfo.shared.elements.sec.Role;

@Component
public class GetSecurityRolesActionHandler extends AbstractActionHandler<GetSecurityRolesAction, GetSecurityRolesResponse>
{
    @Inject
    SecurityServiceBean securityService;

    @Inject
    SnapshotService snapshotService;

    public GetSecurityRolesActionHandler()
    {
        super(GetSecurityRolesAction.class);
    }

    @Override
    public GetSecurityRolesResponse execute(GetSecurityRolesAction action, ExecutionContext context) throws DispatchException
    {
        // The roles are copied so the filter view reads from a private list.
        Collection<? extends Role> roles = Lists.newArrayList(securityService.getAllRoles());
        Set<String> codes = action.getCodes();
        // Null or empty codes return every role.
        if(!CollectionUtils.isEmpty(codes))
        {
            Predicate<Role> filter = new Predicate<Role>()
            {
                @Override
                public boolean apply(Role role)
                {
                    return codes.contains(role.getCode());
                }
            };
            // The live filter view goes straight to the snapshot service without being copied
            // again.
            roles = Collections2.filter(roles, filter);

            // For example, codes {x, y, z} with roles only for x and y give size 2 against 3,
            // which throws IllegalArgumentException naming the codes.
            Preconditions.checkArgument(codes.size() == roles.size(), "Not all roles '%s' found", codes);
        }

        @SuppressWarnings({"unchecked","rawtypes"})
        List<Role> snapshot = (List)snapshotService.processCollection(roles, Role.class);
        return new GetSecurityRolesResponse(snapshot);
    }
}

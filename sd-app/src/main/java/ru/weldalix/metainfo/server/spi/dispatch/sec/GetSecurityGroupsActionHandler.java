/*
 * Returns security groups sorted by title, either all of them or only those whose codes the action
 * lists. The service's groups are copied, then narrowed by a Guava filter view keyed on group
 * code. The number of matches is checked against the number of requested codes, the result is
 * copied into a list and sorted, and the groups are snapshotted as Group.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.server.SecurityService;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityGroupsAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityGroupsResponse;
import ru.weldalix.metainfo.shared.elements.sec.Group;

@Component
public class GetSecurityGroupsActionHandler extends AbstractActionHandler<GetSecurityGroupsAction, GetSecurityGroupsResponse>
{
    @Inject
    SecurityService securityService;

    @Inject
    SnapshotService snapshotService;

    public GetSecurityGroupsActionHandler()
    {
        super(GetSecurityGroupsAction.class);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public GetSecurityGroupsResponse execute(GetSecurityGroupsAction action, ExecutionContext context) throws DispatchException
    {
        // The groups are copied so the filter view below reads from a private list.
        Collection<? extends Group> securityGroups = Lists.newArrayList(securityService.getGroups());
        Set<String> codes = action.getCodes();
        // A null or empty code set means no filtering, so every group is returned.
        if(!CollectionUtils.isEmpty(codes))
        {
            Predicate<Group> filter = new Predicate<Group>()
            {
                @Override
                public boolean apply(Group group)
                {
                    return codes.contains(group.getCode());
                }
            };
            // Collections2.filter gives a live view, and its size() walks the whole list on each
            // call.
            securityGroups = Collections2.filter(securityGroups, filter);

            // Each requested code must match a group. For codes {a, b} where only a exists, the
            // size is 1, not 2, so this throws IllegalArgumentException naming the codes.
            Preconditions.checkArgument(codes.size() == securityGroups.size(), "Not all groups '%s' found", codes);
        }

        // The copy makes a real List, since Collections.sort needs one and the filter view is only
        // a Collection.
        securityGroups = Lists.newArrayList(securityGroups);

        // The raw cast is needed because the variable's wildcard type can't be passed to sort
        // directly.
        Collections.sort((List)securityGroups, ITitled.COMPARATOR);

        List<Group> snapshot = (List)snapshotService.processCollection(securityGroups, Group.class);
        return new GetSecurityGroupsResponse(snapshot);
    }
}

/*
 * Returns security groups as simple code/title DTOs, either all of them or only those whose codes
 * the action lists. Filtering and the count check work the same way as in the full group list: a
 * Guava filter view by code, then an IllegalArgumentException if fewer groups match than codes
 * were asked for. Each remaining group is then mapped by the inner extractor to a SimpleDtObject.
 * No sorting is done, so the order follows the service's group collection.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.server.SecurityService;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityGroupsCodesDtoListAction;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;
import ru.weldalix.metainfo.shared.elements.sec.Group;

@Component
public class GetSecurityGroupsCodesDtoListActionHandler
        extends
        AbstractActionHandler<GetSecurityGroupsCodesDtoListAction, SimpleResult<ArrayList<DtObject>>>
{
    @Inject
    SecurityService securityService;

    public GetSecurityGroupsCodesDtoListActionHandler()
    {
        super(GetSecurityGroupsCodesDtoListAction.class);
    }

    /**
     * The extractor works for anything with a code and title, and execute uses it raw, hence the
     * unchecked warning suppression.
     */
    class GroupsCodesDtoExtractor<T extends HasCodeAndTitle>
        implements
            Function<T, DtObject>
    {
        @Override
        public DtObject apply(T input)
        {
            // The code goes in as the first argument and the title as the second.
            return new SimpleDtObject(input.getCode(), input.getTitle());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public SimpleResult<ArrayList<DtObject>> execute(GetSecurityGroupsCodesDtoListAction action,
            ExecutionContext context) throws DispatchException
    {
        Collection<? extends Group> securityGroups = Lists.newArrayList(securityService.getGroups());
        Set<String> codes = action.getCodes();
        // Null or empty codes skip filtering and return every group.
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
            securityGroups = Collections2.filter(securityGroups, filter);

            // For example, codes {a, b} with only group a present give 1 match against 2 codes and
            // throw.
            Preconditions.checkArgument(codes.size() == securityGroups.size(), "Not all groups '%s' found", codes);
        }
        // A concrete ArrayList is needed because the result type is
        // SimpleResult<ArrayList<DtObject>>.
        ArrayList<DtObject> groupsDto = new ArrayList<>();
        // groupsDto is the target collection that transform fills with the extractor's output.
        CollectionUtils.transform(securityGroups, new GroupsCodesDtoExtractor(), groupsDto);
        return new SimpleResult<>(groupsDto);
    }
}

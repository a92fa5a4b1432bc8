/*
 * Returns one page of the children of a given parent in the agreement/service hierarchy, or, in
 * probe mode, only whether the current item is selectable. getHierarchy fills selectableItems as a
 * side effect, so it must run before either answer is built.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsChildsAction;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsListResponse;

/**
 * Хендлер получения списка дочерних соглашений / услуг обычный поиск
 */
@Component
public class GetPossibleAgreementsChildsActionHandler extends
        AbstractGetPossibleAgreementsChildsActionHandler<GetPossibleAgreementsChildsAction, GetPossibleAgreementsListResponse>
{
    public GetPossibleAgreementsChildsActionHandler()
    {
        super(GetPossibleAgreementsChildsAction.class);
    }

    @Override
    public GetPossibleAgreementsListResponse executeInTransaction(GetPossibleAgreementsChildsAction action,
            ExecutionContext context) throws DispatchException
    {
        Set<IAgreementService> selectableItems = Sets.newHashSet();

        Map<IAgreementService, List<IAgreementService>> hierarchy = getHierarchy(action, selectableItems);

        // A current item with both start and end equal to zero is a selectability probe: only a
        // boolean is returned, with no list.
        if( (action.getCurrentItem() != null) && (action.getStart() == 0) && (action.getEnd() == 0) )
        {

            return new GetPossibleAgreementsListResponse(selectableItems.contains(action.getCurrentItem()));
        }

        // A parent that is missing from the hierarchy map gives an empty page with a total of 0.
        List<IAgreementService> childs = hierarchy.get(action.getParent());

        if( childs == null )
        {
            return new GetPossibleAgreementsListResponse(Lists.<IAgreementService> newArrayList(), 0);
        }

        int totalSize = childs.size();
        int start = action.getStart();
        // end is capped at the list size, so 7 children with end 10 gives subList(start, 7); start
        // must not exceed the capped end.
        int end = childs.size() > action.getEnd() ? action.getEnd() : totalSize;

        // The sublist is copied into a new list, because subList is only a view.
        return new GetPossibleAgreementsListResponse(Lists.newArrayList(childs.subList(start, end)), totalSize);
    }
}

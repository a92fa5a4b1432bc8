/*
 * Searches the agreement/service hierarchy by title and returns the matching subtree together with
 * the number of matches. It builds the full hierarchy through the base class and discards the
 * selectable set. TitleFilterUtils.filterTree then walks the hierarchy from HIDDEN_ROOT, writes
 * matches into a new map and returns the count.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsChildsSearchAction;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsChildsSearchResponse;

/**
 * Хендлер получения списка дочерних соглашений / услуг при поиске
 */
@Component
public class GetPossibleAgreementsChildsSearchActionHandler
        extends
        AbstractGetPossibleAgreementsChildsActionHandler<GetPossibleAgreementsChildsSearchAction, GetPossibleAgreementsChildsSearchResponse>
{

    public GetPossibleAgreementsChildsSearchActionHandler()
    {
        super(GetPossibleAgreementsChildsSearchAction.class);
    }

    @Override
    public GetPossibleAgreementsChildsSearchResponse executeInTransaction(
            GetPossibleAgreementsChildsSearchAction action, ExecutionContext context) throws DispatchException
    {
        // A new set is created only to satisfy getHierarchy; selectability is not used by search.
        Map<IAgreementService, List<IAgreementService>> hierarchy = getHierarchy(action, Sets.<IAgreementService> newHashSet());
        Map<IAgreementService, List<IAgreementService>> foundHierarchy = Maps.newHashMap();

        // The search string is lowercased once here, so it must not be null.
        int foundCount = TitleFilterUtils.filterTree(action.getSearchString().toLowerCase(), HIDDEN_ROOT, hierarchy, 
                foundHierarchy, 0);
        
        // The response carries only the filtered map, not the full hierarchy.
        return new GetPossibleAgreementsChildsSearchResponse(foundHierarchy, foundCount);
    }
 }

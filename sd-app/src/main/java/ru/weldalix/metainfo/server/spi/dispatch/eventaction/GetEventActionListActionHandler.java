/*
 * Builds one page of event actions for a list view. It copies all actions from EventActionService
 * and keeps those matching the criteria filters. It then sorts them by the criteria orders, cuts
 * the window given by firstResult and maxResults, and maps that window to DtObjects. The filter
 * method is public and is also called by GetEventActionListCountActionHandler, so the count and
 * the list use the same predicate.
 */
package ru.weldalix.metainfo.server.spi.dispatch.eventaction;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DefaultMetaObjectToDtObjectMapper;
import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.GetEventActionListAction;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Обработчик кейс получения списка событий
 */
@Component
public class GetEventActionListActionHandler
        extends TransactionalActionHandler<GetEventActionListAction, GetDtObjectListResponse>
{
    @Inject
    private EventActionService eventActionService;
    @Inject
    private MappingService mappingService;
    @Inject
    private EventActionOrderingFactory orderingFactory;
    @Inject
    private EventActionPredicateFactory predicateFactory;

    @Override
    public GetDtObjectListResponse executeInTransaction(GetEventActionListAction action, ExecutionContext context)
            throws DispatchException
    {
        // The service collection is copied into a new list because sort reorders it in place and a
        // subList is later taken from it.
        List<EventAction> eventActions = Lists.newArrayList(eventActionService.getEventActions());

        // фильтруем исходный список на основе критериев
        eventActions = filter(eventActions, action.getCriteria());

        //сортируем согласно параметрам
        sort(eventActions, action);

        ///производим фактическую "пагинацию"
        DtoCriteria criteria = action.getCriteria();
        int allCount = eventActions.size();
        // Both bounds are clamped to the list size so subList never runs past the end. Example:
        // with 45 matches, firstResult 40 and maxResults 20 give left 40, right 45 and leastCount
        // 0. With firstResult 0 they give left 0, right 20 and leastCount 25.
        int leftRange = Ints.min(allCount, criteria.getFirstResult());
        int rightRange = Ints.min(allCount, criteria.getFirstResult() + criteria.getMaxResults());
        // Counts the matches that come after this page; the max with 0 keeps the value from going
        // below zero.
        int leastCount = Ints.max(0, allCount - rightRange);
        // subList is a view over the sorted list, and the mapping step reads that view directly.
        eventActions = eventActions.subList(leftRange, rightRange);

        //маппим в дто
        List<DtObject> objects = mappingService.transform(eventActions,
                DefaultMetaObjectToDtObjectMapper.SimpleDtObjectCreator);

        // The total is sent as -1 when 20 or fewer actions matched, and as the real count
        // otherwise. leastCount is the number of matches left after this page.
        return new GetDtObjectListResponse(objects, allCount <= 20 ? -1 : allCount, true, leastCount);
    }

    /**
     * Returns a new list of the actions accepted by the predicate built from the criteria filters;
     * the source list is not modified.
     */
    public List<EventAction> filter(List<EventAction> source, DtoCriteria criteria)
    {
        // фильтруем исходный список на основе критериев
        return Lists.newArrayList(Iterables.filter(source, predicateFactory.create(criteria.getFilters())));
    }

    /**
     * Sorts the list in place using one Ordering per criteria order, kept in the given sequence,
     * so a later order only breaks ties left by earlier ones.
     */
    private List<EventAction> sort(List<EventAction> source, GetEventActionListAction action)
    {
        DtoCriteria criteria = action.getCriteria();

        //сортируем согласно параметрам
        List<Ordering<EventAction>> orderings = Lists.newArrayList();
        for (Order order : criteria.getOrders())
        {
            orderings.add(orderingFactory.create(order.name, order.asc));
        }
        // With no orders, the compound ordering treats all items as equal, and the stable
        // Collections.sort keeps the service's order.
        Collections.sort(source, Ordering.compound(orderings));

        return source;
    }
}

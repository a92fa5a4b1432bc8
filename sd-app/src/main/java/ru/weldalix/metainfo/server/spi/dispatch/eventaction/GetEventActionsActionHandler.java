/*
 * Returns event actions selected by event type and, optionally, by linked classes, prepared for
 * the client and sorted by localized title. The type filter always applies; the class filter
 * applies only when the request supplies fqns. Both are lazy Collections2 views over the service
 * collection and are copied into one list. Each action then goes through the client mapper, and
 * the list is sorted in place with a case-insensitive title comparator multiplied by the requested
 * sort direction.
 */
package ru.weldalix.metainfo.server.spi.dispatch.eventaction;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.server.spi.serialization.EventActionMappers;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.GetEventActionsAction;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.GetEventActionsResponse;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;

/**
 * Обработчик кейс получения списка событий
 *
 */
@Component
public class GetEventActionsActionHandler
        extends TransactionalActionHandler<GetEventActionsAction, GetEventActionsResponse>
{
    /**
     * Компаратор списка событий
     */
    private static class EventActionComparator
            implements java.util.Comparator<EventAction>, Serializable
    {
        private static final long serialVersionUID = 9017438240066741481L;
        /**
         * Multiplier for the wrapped comparator's result: 1 keeps its order and -1 reverses it.
         */
        private final int sortDirection;
        private final Comparator<IHasI18nTitle> comparator;

        public EventActionComparator(Comparator<IHasI18nTitle> comparator, int sortDirection)
        {
            this.sortDirection = sortDirection;
            this.comparator = comparator;
        }

        @Override
        public int compare(EventAction o1, EventAction o2)
        {
            // Example: with direction -1, a title comparison of -3 becomes 3, so the action whose
            // title sorts later comes first.
            return sortDirection * comparator.compare(o1, o2);
        }
    }

    /**
     * Фильтр событий по полю fqn(связанным классам)
     */
    private static class EventActionFilterByFqn
            implements Predicate<EventAction>
    {
        /**
         * Every fqn in this set must be linked to the action, either directly or through its class
         * fqn; an empty set accepts every action.
         */
        private final Set<ClassFqn> fqns;

        public EventActionFilterByFqn(Set<ClassFqn> fqns)
        {
            this.fqns = fqns;
        }

        @Override
        public boolean apply(@Nullable EventAction input)
        {
            for (ClassFqn fqn : fqns)
            {
                // An fqn counts as matched when the linked classes contain it or contain
                // fqn.fqnOfClass(); the first unmatched fqn rejects the action.
                if (!input.getLinkedClasses().contains(fqn) && !input.getLinkedClasses().contains(fqn.fqnOfClass()))
                {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Фильтр событий по типу евента
     */
    private static class EventActionFilterByType
            implements Predicate<EventAction>
    {
        /**
         * Null means the permitted side places no restriction.
         */
        private final Set<EventType> permittedEventTypes;
        /**
         * Null means no event type is prohibited.
         */
        private final Set<EventType> prohibitedEventTypes;

        public EventActionFilterByType(Set<EventType> permittedEventTypes, Set<EventType> prohibitedEventTypes)
        {
            this.permittedEventTypes = permittedEventTypes;
            this.prohibitedEventTypes = prohibitedEventTypes;
        }

        @Override
        public boolean apply(EventAction input)
        {
            // An action passes when its type is in the permitted set (if one is given) and not in
            // the prohibited set (if one is given). Example: permitted {X, Y} with prohibited {Y}
            // lets only X through.
            EventType eventType = input.getEvent().getEventType();
            if (permittedEventTypes != null && !permittedEventTypes.contains(eventType))
            {
                return false;
            }
            if (prohibitedEventTypes != null && prohibitedEventTypes.contains(eventType))
            {
                return false;
            }
            return true;
        }
    }

    @Inject
    private EventActionService eventActionService;
    @Inject
    private EventActionMappers.EventActionMapper eventActionMapper;

    @Inject
    private I18nUtil i18nUtil;

    public GetEventActionsActionHandler()
    {
        // Passes the handled action class to the base handler.
        super(GetEventActionsAction.class);
    }

    @Override
    public GetEventActionsResponse executeInTransaction(GetEventActionsAction action, ExecutionContext context)
            throws DispatchException
    {
        // getFilteredEventActions returns a fresh list, so the in-place sort below leaves the
        // service's collection in its order.
        List<EventAction> eventActions = getFilteredEventActions(action);

        for (EventAction eventAction : eventActions)
        {
            // Runs the client mapper on each instance in the list; its return value is not used.
            eventActionMapper.prepareForClient(eventAction);
        }

        Collections.sort(eventActions, new EventActionComparator(i18nUtil.getCaseInsensitiveTitleComparator(),
                action.getSortDirection()
        ));

        // The response gets another new copy of the sorted list.
        return new GetEventActionsResponse(Lists.newArrayList(eventActions));
    }

    private List<EventAction> getFilteredEventActions(GetEventActionsAction action)
    {
        Collection<EventAction> actions = eventActionService.getEventActions();
        // Collections2.filter returns a lazy view, so the predicates run only when
        // Lists.newArrayList copies the view below.
        actions = Collections2.filter(actions,
                                      new EventActionFilterByType(action.getPermittedEventTypes(),
                                                                  action.getProhibitedEventTypes()
        ));
        // Without fqns, the class filter is skipped and actions pass whatever classes they link.
        if (action.getFqns() != null)
        {
            actions = Collections2.filter(actions, new EventActionFilterByFqn(action.getFqns()));
        }
        return Lists.newArrayList(actions);
    }
}

/*
 * Removes the planned events of one event action inside a transaction, through the Hibernate
 * session bound to that transaction.
 */
package ru.weldalix.core.server.plannedevent.dispatch;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.plannedevent.PlannedEvent;
import ru.weldalix.core.server.plannedevent.PlannedEventService;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.plannedevent.DropEventByRuleAction;

@Component
public class DropEventByRuleActionHandler extends TransactionalActionHandler<DropEventByRuleAction, EmptyResult>
{
    @Inject
    private PlannedEventService service;
    @Inject
    @Named("sessionFactory")
    private SessionFactory sessionFactory;

    @Override
    public EmptyResult executeInTransaction(DropEventByRuleAction action, ExecutionContext context)
            throws DispatchException
    {
        // The current session is used so the deletion takes part in the surrounding transaction
        // and commits or rolls back with it.
        Session session = sessionFactory.getCurrentSession();

        // The single code is wrapped in a list because dropEvents takes a list of codes.
        // PlannedEvent.class is passed as the event class.
        List<String> eventActionCodes = Lists.newArrayList(action.getEventActionCode());
        service.dropEvents(session, PlannedEvent.class, eventActionCodes);

        return EmptyResult.instance;
    }
}

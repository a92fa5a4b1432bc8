/*
 * Consumes PEByRuleElementCreateMessage payloads. In a new transaction, running as the
 * plannedEvent super user, it adds a planned event for each subject UUID under the message's event
 * action. A message is dropped without effect if its event action no longer exists, is switched
 * off, or lists no subjects. createEmptyMessage and getLog serve the ObjectMessageListener base
 * class.
 */
package ru.weldalix.core.server.plannedevent.events;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.CoreSecurityUtils;
import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.jms.listeners.ObjectMessageListener;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.plannedevent.PlannedEventHelper;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

@Component( "PEByRuleAsyncListener" )
public class PEByRuleAsyncListener extends ObjectMessageListener< PEByRuleElementCreateMessage >
{
    /**
     * Name passed to authAsSuperUser before any work is done.
     */
    private final static String USER_NAME = "plannedEvent";

    @Inject
    private PlannedEventHelper plannedEventHelper;

    @Inject
    private CoreSecurityUtils securityUtils;

    @Inject
    private EventActionService eventActionService;

    private final static Logger LOG = LoggerFactory.getLogger( PEByRuleAsyncListener.class );


    /**
     * Adds subjects one by one, in list order, inside the caller's transaction.
     */
    protected void addPlannedEvents( String eventActionCode, List< String > subjectUUIDs )
    {
        for( String subjectUUID : subjectUUIDs )
            plannedEventHelper.addPlannedEvent( eventActionCode, subjectUUID );
    }


    @Override
    protected PEByRuleElementCreateMessage createEmptyMessage()
    {
        return new PEByRuleElementCreateMessage();
    }


    @Override
    protected Logger getLog()
    {
        return LOG;
    }


    @Override
    protected void onMessage( final PEByRuleElementCreateMessage message )
    {
        // Each message runs in its own NEW transaction, kept apart from any transaction already
        // active on the listener thread.
        TransactionRunner.run( TransactionRunner.TransactionType.NEW, new Runnable()
        {
            @Override
            public void run()
            {
                // Authentication comes first, so the event-action lookup and the inserts run with
                // super-user rights.
                securityUtils.authAsSuperUser( USER_NAME );

                String eventActionCode = message.getEventActionCode();
                EventAction action = eventActionService.getEventAction( eventActionCode );

                // The action is read again at delivery time, so one deleted or turned off after
                // the message was queued creates nothing.
                if( null != action && action.isOn() )
                {
                    List< String > subjectUUIDs = message.getSubjectUUIDs();
                    if( !subjectUUIDs.isEmpty() )
                        addPlannedEvents( eventActionCode, subjectUUIDs );
                }
            }
        } );
    }
}

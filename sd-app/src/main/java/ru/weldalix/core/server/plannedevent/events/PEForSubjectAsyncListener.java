/*
 * Consumes PEForSubjectCreateMessage payloads. In a new transaction, running as the plannedEvent
 * super user, it adds a planned event for one subject under each event action code in the message.
 * Unlike PEByRuleAsyncListener, it does not check whether those event actions exist or are on
 * before adding.
 */
package ru.weldalix.core.server.plannedevent.events;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.CoreSecurityUtils;
import ru.weldalix.core.server.jms.listeners.ObjectMessageListener;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.plannedevent.PlannedEventHelper;

@Component( "PEForSubjectAsyncListener" )
public class PEForSubjectAsyncListener extends ObjectMessageListener< PEForSubjectCreateMessage >
{
    private final static String USER_NAME = "plannedEvent";

    @Inject
    private PlannedEventHelper plannedEventHelper;

    @Inject
    private CoreSecurityUtils securityUtils;



    private final static Logger LOG = LoggerFactory.getLogger( PEForSubjectAsyncListener.class );

    /**
     * One addPlannedEvent call per code, all for the same subject, in list order.
     */
    protected void addPlannedEvents( List< String > eventActionCodes, String subjectUUID )
    {
        for( String eventActionCode : eventActionCodes )
            plannedEventHelper.addPlannedEvent( eventActionCode, subjectUUID );
    }


    @Override
    protected PEForSubjectCreateMessage createEmptyMessage()
    {
        return new PEForSubjectCreateMessage();
    }


    @Override
    protected Logger getLog()
    {
        return LOG;
    }


    @Override
    protected void onMessage( final PEForSubjectCreateMessage message )
    {
        // Each message runs in its own NEW transaction.
        TransactionRunner.run( TransactionRunner.TransactionType.NEW, new Runnable()
        {
            @Override
            public void run()
            {
                // Authentication comes before the reads and inserts.
                securityUtils.authAsSuperUser( USER_NAME );

                // The list holds event action codes. An empty list skips the subject read and adds
                // nothing.
                List< String > elementUUIDs = message.getEventActionCodes();

                if( !elementUUIDs.isEmpty() )
                {
                    String subjectUUID = message.getSubjectUUID();
                    addPlannedEvents( elementUUIDs, subjectUUID );
                }
            }
        } );
    }
}

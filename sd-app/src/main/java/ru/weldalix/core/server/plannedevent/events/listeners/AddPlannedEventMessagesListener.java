/*
 * Handles messages from the queue named by QUEUE, each carrying an event action code. For a
 * non-empty code it runs, inside a transaction of type NEW, a lookup of the event action and a
 * call asking PlannedEventDao to add planned events for it. A null or empty code is dropped
 * without a transaction or log line. An unknown code ends quietly. Any failure during lookup or
 * insertion is logged and rethrown as FxException.
 */
package ru.weldalix.core.server.plannedevent.events.listeners;

import com.google.common.base.Strings;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.jms.listeners.ObjectMessageListener;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.plannedevent.PlannedEventDao;
import ru.weldalix.core.server.plannedevent.events.AddPlannedEventMessagesMessage;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Обработка сообщений из очереди AddPlannedEventMessages
 */
@Component("AddPlannedEventMessagesListener")
public class AddPlannedEventMessagesListener extends ObjectMessageListener<AddPlannedEventMessagesMessage>
{
    public static final String QUEUE = "Queue.PlannedEvent.AddPlannedEventMessages";
    private static final Logger LOG = LoggerFactory.getLogger(AddPlannedEventMessagesListener.class);
    @Inject
    private PlannedEventDao plannedEventDao;
    @Inject
    private EventActionService eventService;

    @Override
    protected AddPlannedEventMessagesMessage createEmptyMessage()
    {
        return new AddPlannedEventMessagesMessage();
    }

    @Override
    protected Logger getLog()
    {
        return LOG;
    }

    /**
     * Called with a message already of the expected type. The code may be read only once, into a
     * final local, because the anonymous Runnable can capture only final variables.
     */
    @Override
    protected void onMessage(AddPlannedEventMessagesMessage message)
    {
        final String eventActionId = message.getEvenActionId();
        if(!Strings.isNullOrEmpty(eventActionId))
        {
            // The lookup and the insertion both run inside this single Runnable, so they share one
            // transaction.
            TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
            {
                @Override
                public void run()
                {
                    addPlannedEventsInTx(eventActionId);
                }
            });
        }
    }

    /**
     * Добавить запланированные события для действий события.
     * @param eventActionId - код действия события.
     */
    private void addPlannedEventsInTx(String eventActionId)
    {
    	try
		{
            // The guard avoids building the concatenated string when debug logging is off.
            if(LOG.isDebugEnabled())
            {
                LOG.debug("Adding messages for creating planned events started. EventAction code=" + eventActionId);
            }
            EventAction action = eventService.getEventAction(eventActionId);
            // A null action means no event action exists for the code. Nothing is added and no
            // error is raised, so the message is treated as handled.
            if(action != null)
            {
                plannedEventDao.addPlannedEventsForAction(action);
            }
            if(LOG.isDebugEnabled())
            {
                LOG.debug("Adding messages for creating planned events finished. EventAction code=" + eventActionId);
            }
		}
		catch(Exception e)
		{
            // The log line keeps only the exception text, not the stack trace. The rethrown
            // FxException carries the original as its cause, and it leaves the Runnable, so the
            // failure reaches TransactionRunner and the caller of onMessage.
            LOG.error("Error add messages for creating planned events for action " + eventActionId +  ". Cause: " + e.getMessage());
            throw new FxException("Cannot add planned events: " + e.getMessage(), e);
		}
    }
}

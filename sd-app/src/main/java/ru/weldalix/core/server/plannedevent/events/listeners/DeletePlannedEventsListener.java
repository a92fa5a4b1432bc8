/*
 * Plain JMS listener that dispatches on the message type. A TextMessage holds an object UUID, and
 * that object's old planned events are deleted in a new transaction. An ObjectMessage holds a
 * serialized DeletePlannedEventsMessage, and its listed planned-event ids are deleted through
 * deleteEventsWithLockInNewTx. Other types are logged as warnings and dropped. A JMSException is
 * logged and not rethrown, while runtime exceptions from the DAO propagate out of onMessage.
 */
package ru.weldalix.core.server.plannedevent.events.listeners;

import java.util.List;

import javax.inject.Inject;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.plannedevent.PlannedEventDao;
import ru.weldalix.core.server.plannedevent.events.DeletePlannedEventsMessage;

/**
 * Обработка сообщений из очереди PECleanerQueue Удаляет ненужные плановые события для удаленного объекта
 */
@Component("DeletePlannedEventsListener")
public class DeletePlannedEventsListener implements MessageListener
{
    public static final String QUEUE = "Queue.PlannedEvent.PECleanerQueue";
    private static final Logger LOG = LoggerFactory.getLogger(DeletePlannedEventsListener.class);
    @Inject
    private PlannedEventDao plannedEventDao;

    @Override
    public void onMessage(Message msg)
    {
        try
        {
            if(msg instanceof TextMessage)
            {
                processDeleteSubject((TextMessage)msg);
            }
            else if(msg instanceof ObjectMessage)
            {
                processDeleteEvents((ObjectMessage)msg);
            }
            else
            {
                // Only the message class is logged, not its content.
                LOG.warn("Bad message type: " + msg.getClass());
            }
        }
        catch(JMSException e)
        {
            LOG.error("Error processing " + msg, e);
        }
    }

    private void processDeleteEvents(ObjectMessage msg) throws JMSException
    {
        {
            DeletePlannedEventsMessage message = new DeletePlannedEventsMessage();
            // The blank message is filled from the object payload before its event list is read.
            message.readMessage(msg.getObject());

            List<String> events = message.getEvents();
            if(LOG.isDebugEnabled())
            {
                LOG.debug("Delete events - " + events);
            }
            // Unlike the text branch, no TransactionRunner wraps this call; the DAO method is
            // invoked directly.
            plannedEventDao.deleteEventsWithLockInNewTx(events);
        }
    }

    private void processDeleteSubject(TextMessage textMsg) throws JMSException
    {
        final String uuid = textMsg.getText();
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Processing " + uuid);
        }
        TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
        {
            @Override
            public void run()
            {
                plannedEventDao.deleteOldPlannedEvents(uuid);
            }
        });
    }
}

/*
 * Sends async messages over JMS. Each goes to a queue named by the prefix plus the message's code,
 * and the payload is the result of saveMessage rather than the message object.
 */
package ru.weldalix.core.server.plannedevent.events;

import javax.inject.Inject;

import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.jms.IAsyncMessage;

@Component
public class PlannedEventQueueSender
{
    /**
     * Ends with a dot, so code PEByRuleCreateMessage gives the queue
     * Queue.PlannedEvent.PEByRuleCreateMessage.
     */
    public static final String QUEUE_NAME = "Queue.PlannedEvent.";

    private final JmsTemplate jmsTemplate;

    @Inject
    public PlannedEventQueueSender( JmsTemplate jmsTemplate )
    {
        this.jmsTemplate = jmsTemplate;
    }

    public void send( IAsyncMessage action )
    {
        jmsTemplate.convertAndSend( QUEUE_NAME + action.getCode(), action.saveMessage() );
    }
}

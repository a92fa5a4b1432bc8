/*
 * Places a RunImportMessage on the "Queue.AdvImport" queue as XML text, the form that
 * AdvImportQueueListener parses.
 */
package ru.weldalix.advimport.server;

import javax.inject.Inject;

import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.XmlUtils;

@Component
public class AdvImportQueueSender
{
    public static final String QUEUE_NAME = "Queue.AdvImport";

    private final JmsTemplate jmsTemplate;

    @Inject
    private XmlUtils xmlUtils;

    @Inject
    public AdvImportQueueSender(JmsTemplate aJmsTemplate)
    {
        jmsTemplate = aJmsTemplate;
    }

    public void send(RunImportMessage action)
    {
        // JmsTemplate's message converter turns the XML String into a text message.
        jmsTemplate.convertAndSend(QUEUE_NAME, xmlUtils.toXml(action));
    }
}

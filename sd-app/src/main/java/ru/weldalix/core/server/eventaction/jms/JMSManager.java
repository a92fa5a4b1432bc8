/*
 * Reads a single attribute of a named JMS queue by a request/reply round trip to the HornetQ
 * management queue. Each call opens its own connection and session and closes them before it
 * returns.
 */
package ru.weldalix.core.server.eventaction.jms;

import javax.inject.Inject;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueRequestor;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.hornetq.api.jms.HornetQJMSClient;
import org.hornetq.api.jms.management.JMSManagementHelper;
import org.hornetq.jms.client.HornetQJMSConnectionFactory;
import org.springframework.stereotype.Component;

@Component
public class JMSManager
{
    private static final String MANAGEMENT_QUEUE = "hornetq.management";

    @Inject
    private ConnectionFactory connectionFactory;

    /**
     * queueName is prefixed with "jms.queue." to form the management resource name. The result is
     * whatever the management reply holds for attributeName.
     */
    public Object getQueueAttribute(final String queueName, final String attributeName) throws Exception
    {
        Queue managementQueue = HornetQJMSClient.createQueue(MANAGEMENT_QUEUE);
        QueueRequestor requestor = null;
        // The connection and session are closed by try-with-resources; the requestor is closed in
        // finally, before them.
        try(QueueConnection connection = getConnection())
        {
            try(QueueSession session = createSession(connection))
            {
                try
                {
                    requestor = new QueueRequestor(session, managementQueue);
                    // The connection must be started, or the requestor can never receive the
                    // reply.
                    connection.start();
                    Message message = session.createMessage();
                    JMSManagementHelper.putAttribute(message, "jms.queue." + queueName, attributeName);
                    Message reply = requestor.request(message);
                    return JMSManagementHelper.getResult(reply);
                }
                finally
                {
                    if(requestor != null)
                    {
                        requestor.close();
                    }
                }
            }
        }
    }

    private QueueSession createSession(QueueConnection connection) throws JMSException
    {
        return connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    private QueueConnection getConnection() throws JMSException
    {
        // The injected factory must be a HornetQJMSConnectionFactory, or this cast throws.
        return ((HornetQJMSConnectionFactory)connectionFactory).createQueueConnection();
    }
}

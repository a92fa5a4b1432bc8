package ru.weldalix.core.server.jms.listeners;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.slf4j.Logger;

import ru.weldalix.core.server.jms.IAsyncMessage;

/**
 * Базовый обработчик очереди, в которую сообщения {@link IAsyncMessage} отправляются в виде
 * {@link ObjectMessage} с содержимым {@link IAsyncMessage#saveMessage()}
 *
 * @param <T> тип сообщения
 */
public abstract class ObjectMessageListener<T extends IAsyncMessage> implements MessageListener
{
    @Override
    public void onMessage(Message msg)
    {
        // Messages of other types are logged and skipped without an exception.
        if (!(msg instanceof ObjectMessage))
        {
            getLog().warn("Bad message type: " + msg.getClass());
            return;
        }
        try
        {
            T message = createEmptyMessage();
            message.readMessage(((ObjectMessage)msg).getObject());
            onMessage(message);
        }
        catch (JMSException e)
        {
            // Only JMSException is caught here; runtime exceptions from readMessage or
            // onMessage(T) reach the JMS provider.
            getLog().error("Error processing " + msg, e);
        }
    }

    /**
     * @return пустое сообщение, заполняемое из полученного
     */
    protected abstract T createEmptyMessage();

    /**
     * @return логгер обработчика
     */
    protected abstract Logger getLog();

    /**
     * Обработать прочитанное сообщение
     */
    protected abstract void onMessage(T message);
}

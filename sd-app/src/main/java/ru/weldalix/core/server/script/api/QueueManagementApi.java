package ru.weldalix.core.server.script.api;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.eventaction.jms.JMSManager;
import ru.weldalix.fts.server.lucene.LuceneIndexUpdaterMessageListenerContainer;

/**
 * Реализация скриптового API управления очередями
 */
@Component
public class QueueManagementApi implements IQueueManagementApi
{
    /**
     * Код имени очереди JMS для EventAction'ов
     */
    private static final String EVENT_ACTION_QUEUE_NAME = "Queue.EventAction";

    /**
     * JMS-атрибут, описывающий количество добавленных сообщений в очередь за всё время
     */
    private static final String MESSAGES_ADDED_ATTRIBUTE = "messagesAdded";

    /**
     * Код стандартного АПИ очередей
     */
    private static final String QUEUE_MANAGEMENT_CODE = "queueManagement";

    /**
     * JMS-атрибут, описывающий количество сообщений в очереди
     */
    private static final String MESSAGE_COUNT_ATTRIBUTE = "messageCount";

    /**
     * Логгер пакета
     */
    private static final Logger LOG = LoggerFactory.getLogger(QueueManagementApi.class);

    @Inject
    private JMSManager jmsManager;

    /**
     * Сервис индексации
     */
    @Inject
    private LuceneIndexUpdaterMessageListenerContainer container;

    @Override
    public String code()
    {
        return QUEUE_MANAGEMENT_CODE;
    }

	/**
	 * Получает количество ожидающих на обработку EventAction в очереди
	 *
	 * @return Количество сообщений в очереди
	 */
	@Override
	public int getEventActionMessageCount()
	{
	    try
	    {
            // The attribute value is cast straight to int; a failed read or a wrong type is logged
            // and the method returns 0.
            return (int)jmsManager.getQueueAttribute(EVENT_ACTION_QUEUE_NAME, MESSAGE_COUNT_ATTRIBUTE);
        }
        catch(Exception e)
        {
            // Only the exception message is logged, without the stack trace.
            LOG.error("Error in jmsManager.getQueueAttribute({}, {}): {}", EVENT_ACTION_QUEUE_NAME, MESSAGE_COUNT_ATTRIBUTE, e.getMessage());
        }
	    return 0;
    }

	/**
	 * Получает количество EventAction, добавленных в очередь
	 * 
	 * @return Количество добавленных в очередь сообщений
	 */
	@Override
	public int getEventActionMessagesAdded()
	{
	    try
	    {
            // The "messagesAdded" counter covers the whole lifetime of the queue, not the current
            // backlog.
            return (int)jmsManager.getQueueAttribute(EVENT_ACTION_QUEUE_NAME, MESSAGES_ADDED_ATTRIBUTE);
        }
        catch(Exception e)
        {
            LOG.error("Error in jmsManager.getQueueAttribute({}, {}): {}", EVENT_ACTION_QUEUE_NAME, MESSAGES_ADDED_ATTRIBUTE, e.getMessage());
        }
	    return 0;
    }

    /**
     * Получает количество ожиающих обработки изменений
     *
     * @return Количество ожидающих обработки изменений
     */
    @Override
    public int getIndexerMessagesCount()
    {
        // The indexer queue name is fixed here rather than kept as a constant.
        String documentIndexerQueueName = "Queue.DocumentIndexer";
        try
        {
            // As with the EventAction counters, any failure is logged and turns into 0, so 0 can
            // mean an empty queue or a read error.
            return (int)jmsManager.getQueueAttribute(documentIndexerQueueName, MESSAGE_COUNT_ATTRIBUTE);
        }
        catch(Exception e)
        {
            LOG.error("Error in jmsManager.getQueueAttribute({}, {}): {}", documentIndexerQueueName, MESSAGE_COUNT_ATTRIBUTE, e.getMessage());
        }
        return 0;
    }

    /**
     * Получает состояние индексации
     *
     * @return true, если индексация включена и работает
     */
    @Override
    public boolean getIndexerStatus()
    {
        // The indexer is reported as working exactly when the batcher thread is alive.
        return container.isBatcherThreadAlive();
    }

    /**
     * Получает значение атрибута очереди JMS
     */
    @Override
    public Object getQueueAttribute(String queueName, String attributeName)
    {
        try
        {
            // Unlike the counter methods, this returns null on failure instead of 0.
            return jmsManager.getQueueAttribute(queueName, attributeName);
        }
        catch(Exception e)
        {
            LOG.error("Error in jmsManager.getQueueAttribute({}, {}): {}", queueName, attributeName, e.getMessage());
        }
        return null;
    }

    /**
     * Запускает повторно прослушиватель очереди для индексации
     */
    @Override
    public void restartIndexer()
    {
        container.restartBatchThread();
    }
}

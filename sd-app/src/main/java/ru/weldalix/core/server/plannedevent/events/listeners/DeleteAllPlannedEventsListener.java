package ru.weldalix.core.server.plannedevent.events.listeners;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.jms.listeners.ObjectMessageListener;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.plannedevent.PlannedEvent;
import ru.weldalix.core.server.plannedevent.PlannedEventDao;
import ru.weldalix.core.server.plannedevent.events.DeleteAllPlannedEventsMessage;
import ru.weldalix.core.shared.utils.CommonUtils;

/**
 * Листенер удаления всех плановых событий
 */
@Component("DeleteAllPlannedEventsListener")
public class DeleteAllPlannedEventsListener extends ObjectMessageListener<DeleteAllPlannedEventsMessage>
{
    public static final String QUEUE = "Queue.PlannedEvent.DeleteAllPEQueue";
    private static final Logger LOG = LoggerFactory.getLogger(DeleteAllPlannedEventsListener.class);
    private static final int BATCH_SIZE = 100;
    @Inject
    private JmsTemplate jmsTemplate;
    @Inject
    private PlannedEventDao plannedEventDao;
    @Inject
    @Named("sessionFactory")
    private SessionFactory sessionFactory;

    @Override
    protected DeleteAllPlannedEventsMessage createEmptyMessage()
    {
        return new DeleteAllPlannedEventsMessage();
    }

    @Override
    protected Logger getLog()
    {
        return LOG;
    }

    @Override
    protected void onMessage(final DeleteAllPlannedEventsMessage message)
    {
        TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
        {
            @Override
            public void run()
            {
                deletePlannedEventInTx(message);
            }
        });
    }

    /**
     * Удаляет очередную порцию плановых событий, ID которых не превышает границу,
     * и отправляет сообщение для удаления следующей порции.
     *
     * @param message - сообщение с кодами действий и границей промежутка
     */
    private void deletePlannedEventInTx(final DeleteAllPlannedEventsMessage message)
    {
        List<String> batch = getBatch(message);
        if(!batch.isEmpty())
        {
            // Deleted rows no longer match the query, so the next message, which carries the same
            // bounds, picks up the following batch.
            plannedEventDao.deleteEventsWithLockInNewTx(batch);
            // Следующее сообщение отправляется только после фиксации удаления порции: пока она не
            // удалена, его обработка выбрала бы ту же порцию, а при ошибке удаления цепочка не
            // продолжается (сообщение откатывается и доставляется повторно). Цепочку
            // останавливает сообщение, получившее пустую порцию.
            sendNewMessage(message);
        }
    }

    /**
     * Получает список идентификаторов плановых событий, ограниченный BATCH_SIZE
     *
     * @param message - сообщение с кодами действий и границей промежутка
     * @return список идентификаторов плановых событий
     */
    private List<String> getBatch(final DeleteAllPlannedEventsMessage message)
    {
        HCriteria criteria = HHelper.create().addSource(PlannedEvent.class.getName());
        // The upper id bound keeps events created after the deletion started out of the sweep, and
        // each query returns at most BATCH_SIZE ids.
        criteria.addColumn(criteria.getProperty("id"))
                .add(HRestrictions.le(criteria.getProperty("id"), message.getMaxId()))
                .add(HRestrictions.in(criteria.getProperty("eventActionCode"), message.getEventActionCodes()))
                .setMaxResults(BATCH_SIZE);

        List<Number> ids = criteria.createQuery(sessionFactory.getCurrentSession()).list();
        // Numeric ids are turned into UUID strings with the plnevt prefix, which is the form the
        // deletion DAO takes.
        return FluentIterable.from(ids)
                .transform((Function)new CommonUtils.UUIDConverter("plnevt"))
                .toList();
    }

    /**
     * Отправляет новое сообщение о том, что надо удалить еще.
     *
     * @param message - сообщение с кодами действий и границей промежутка
     */
    private void sendNewMessage(final DeleteAllPlannedEventsMessage message)
    {
        TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
        {
            @Override
            public void run()
            {
                // The original message is resent unchanged, so every batch uses the same action
                // codes and the same maximum id.
                jmsTemplate.convertAndSend(QUEUE, message.saveMessage());
            }
        });
    }
}

/*
 * Keeps an in-memory queue of due planned events in step with the database, and drives a single
 * worker thread that hands those events to a small thread pool. start, run by the container after
 * construction, does its work in a fixed order: it gives the DAO its session factory, builds the
 * pool, the worker thread and the queue, purges stale events, loads the queue and only then starts
 * the thread. shutdown undoes this under the same lock. Adding or dropping events changes the
 * database within the caller's transaction, but the in-memory queue changes only in commit
 * callbacks, so a rolled-back transaction leaves the queue as it was. Bulk and per-subject
 * deletions are sent as JMS messages instead of being deleted in the session.
 */
package ru.weldalix.core.server.plannedevent;

import com.google.common.collect.Lists;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;
import javax.transaction.Status;
import javax.transaction.Synchronization;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.scheduling.concurrent.CustomizableThreadFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.commons.server.utils.DateUtils;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.plannedevent.events.DeleteAllPlannedEventsMessage;
import ru.weldalix.core.server.plannedevent.events.DeletePlannedEventsMessage;
import ru.weldalix.core.server.plannedevent.events.PESubjectRuleTransactionDao;
import ru.weldalix.core.shared.utils.CommonUtils;

/**
 * Сервис отложенных действий
 */
@Component("plannedEventService")
@DependsOn("sessionFactory")
public class PlannedEventService
    implements IPlannedEventService
{
    /**
     * Синхронизация на коммит транзакции
     */
    private static abstract class TransactionSync
        implements Synchronization
    {
        /**
         * Only a committed outcome triggers onCommit; a rollback or any other status does nothing.
         * Any Throwable thrown by onCommit is logged and not rethrown, so a failing queue update
         * cannot break the completion of the transaction.
         */
        @Override
        public void afterCompletion(int status)
        {
            if(status == Status.STATUS_COMMITTED)
            {
                try
                {
                    onCommit();
                }
                catch(Throwable t)
                {
                    _log.error("Error in OnCommit Synchronization", t);
                }
            }
        }

        /**
         * A no-op, so subclasses only need to supply onCommit.
         */
        @Override
        public void beforeCompletion()
        {
            // nothing by default
        }

        /**
         * Runs after a successful commit; every subclass in this class uses it to update _queue.
         */
        public abstract void onCommit();
    }

    /**
     * Журнал.
     */
    public static final Logger _log = Logger.getLogger(PlannedEventService.class);

    /**
     * Отклонение протухших событий в минутах
     */
    @Value("${eventActions.deviationPeriod}")
    private Integer deviationPeriod;
    
    /**
     * Backs the TransactionTemplates that fillQueue and removeOldEvent use, since both run without
     * a caller's session.
     */
    @Inject
    private PlatformTransactionManager txManager;
    
    @Inject
    private PlannedEventDao eventDao;
    
    /**
     * Before an event is dropped, the entries for its subject and action code are removed through
     * this DAO.
     */
    @Inject
    private PESubjectRuleTransactionDao peSubjectRuleTrDao;
    
    @Inject
    private SpringContext springContext;
    
    @Inject
    private ClusterServiceSynchronization sync;
    
    /**
     * Sends the deletion messages used by the bulk dropEvents overload and by dropEventsAsync.
     */
    @Inject
    private JmsTemplate jmsTemplate;
    
    /**
     * The DAO's sessionFactory field is assigned directly from this one in start, not injected
     * into the DAO.
     */
    @Inject
    @Named("sessionFactory")
    private SessionFactory sessionFactory;

    /**
     * Флаг запущенности сервиса
     */
    private volatile boolean _started = false;

    /**
     * Синхронизация на запуск/остановку сервиса
     */
    private final Lock lock = new ReentrantLock();
    
    /** исполнитель запускаемых задач */
    private ThreadPoolExecutor _pool;
    
    /** очередь актуальных событий*/
    private ActualEventQueue _queue;
    
    /** Поток, разбирающий очередь*/
    private PlannedEventServiceThread _serviceThread;
    
    private PlannedEventService()
    {
    }

    /**
     * The event is saved or updated in the given session at once, but goes into the in-memory
     * queue only after commit, so the worker thread never sees an event whose save was rolled
     * back. The session must have a transaction, because the synchronization is registered on it.
     */
    @Override
    public void addEvent(final Session session, final PlannedEvent plannedEvent)
    {
        session.saveOrUpdate(plannedEvent);
        
        session.getTransaction().registerSynchronization(new TransactionSync()
        {
            @Override
            public void onCommit()
            {
                _queue.newEvent(plannedEvent);
                _log.info("add new PlannedEvent [subject: " + plannedEvent.getSubject()
                    + " eventDate: " + plannedEvent.getEventDate() 
                    + " eventActionCode: " + plannedEvent.getEventActionCode()
                    + " ]");
            }
        });
    }

    /**
     * Пытаемся перезагрузить очередь если кэш очередей пуст. Перезагрузка производится если
     * период запрета загрузки очереди закончился
     */
    public void checkQueueRefill()
    {
        // A refill needs two things: the reload ban must be over, with the period end in epoch ms
        // compared to now, and the queue must be empty. For example, if the period ends at T, a
        // call at T minus 1 ms does nothing even when the queue is empty.
        if(System.currentTimeMillis() >= getQueue().getQueueTimePeriod() && _queue.isEmpty())
        {
            fillQueue();
        }
    }

    /**
     * останавливает сервис
     */
    @PreDestroy
    public void destroy()
    {
        // A graceful shutdown: the pool finishes tasks already submitted instead of being
        // interrupted.
        shutdown(false);
    }

    @Override
    public void dropEscalationEvents(Session session, String subjectUUID)
    {
        // Loads every escalation event of the subject and deletes them in the caller's session.
        Collection<? extends PlannedEvent> events = eventDao.getEscalationEvents(subjectUUID);
        dropEventsSync(session, events);
    }

    /**
     * Same as the overload above, but limited to the given escalation codes; this overload is not
     * part of the interface.
     */
    public void dropEscalationEvents(Session session, String subjectUUID,
            Collection<String> escCodes)
    {
        Collection<? extends PlannedEvent> events = eventDao.getEscalationEvents(subjectUUID, escCodes);
        dropEventsSync(session, events);
    }

    @Override
    public void dropEvents(Session session, Class<? extends PlannedEvent> eventClass,
            List<String> eventActionCodes)
    {
        // An empty code list returns before any query is run.
        if(CollectionUtils.isEmpty(eventActionCodes))
        {
            return;
        }
        
        // The query fetches only the largest id and the count of matching events. The rows are not
        // loaded or deleted here, and the class name is used as the HQL entity name.
        Query query =
            session.createQuery(
                "select max(id), count(id) from " + eventClass.getName() + " where eventActionCode in (:eventActionCodes)");
        query.setParameterList("eventActionCodes", eventActionCodes);
        
        Object[] result = ((Object[])query.uniqueResult());
        // A count of 0 means nothing matches. In that case max(id) is null, and returning here
        // prevents the unboxing at the next cast from failing.
        if((Long)result[1] <= 0)
        {
            return;
        }
        // The message carries the codes together with the highest matching id known at this
        // moment.
        long maxId = (Long)result[0];
        DeleteAllPlannedEventsMessage message =
            new DeleteAllPlannedEventsMessage(eventActionCodes, maxId);
        
        // The message is sent at once, not on commit, and this overload does not touch the
        // in-memory queue.
        jmsTemplate.convertAndSend("Queue.PlannedEvent.DeleteAllPEQueue",
            message.saveMessage());
    }
    
    @Override
    public void dropEvents(Session session, Class<? extends PlannedEvent> eventClass,
            List<String> eventActionCodes, String subjectUUID)
    {
        if(CollectionUtils.isEmpty(eventActionCodes))
        {
            return;
        }
        
        // The subject's matching events are loaded so that dropEventsAsync can take their uuids
        // and remove them from the queue.
        Query query =
            session.createQuery("from " + eventClass.getName()
                + " where eventActionCode in (:eventActionCodes) and subject=:subject");
        query.setParameterList("eventActionCodes", eventActionCodes);
        query.setParameter("subject", subjectUUID);
        
        Collection<? extends PlannedEvent> events = query.list();
        dropEventsAsync(session, events);
    }

    @Override
    public void dropEvents(Session session, Class<? extends PlannedEvent> eventClass,
            String subjectUUID)
    {
        // No empty check is needed here, because dropEventsAsync returns early on an empty result.
        Query query = session.createQuery("from " + eventClass.getName() + " where subject=:subject");
        query.setParameter("subject", subjectUUID);
        
        Collection<? extends PlannedEvent> events = query.list();
        dropEventsAsync(session, events);
    }
    
    /**
     * Заполняет очередь актуальными событиями из БД.
     */
    @Override
    public void fillQueue()
    {
        // _queue.fill runs inside a transaction from txManager. Any exception is logged and
        // swallowed, so both start and the worker thread carry on with whatever the queue still
        // holds.
        try
        {
            TransactionTemplate template = new TransactionTemplate(txManager);                        
            template.execute(new TransactionCallback<Void>()
            {
                @Override
                public Void doInTransaction(TransactionStatus status)
                {
                    _queue.fill();
                    return null;
                }
            });
        }
        catch(Exception e)
        {
            _log.error("Error in planned event queue fill", e);
        }
    }

    /**
     * Очередь актуальных событий.
     * 
     * @return очередь
     */
    public ActualEventQueue getQueue()
    {
        // This is null until start has run, because start is where _queue is created.
        return _queue;
    }

    /**
     * работает ли сервис
     * @return true, если сервис запущен
     */
    public boolean isStarted()
    {
        return _started;
    }

    @Override
    public void shutdown(boolean force)
    {
        // The lock keeps this from running alongside start. A service that is not started returns
        // at once, so calling this twice does no harm.
        lock.lock();
        try
        {
            if(!_started)
            {
                return;
            }
                                        
            // Interrupts the worker thread's timed wait.
            _serviceThread.interrupt();
                                        
            // A forced stop uses shutdownNow, which interrupts running tasks and drops queued
            // ones. Otherwise running and queued tasks are allowed to finish.
            if(force)
            {
                _pool.shutdownNow();
            }
            else
            {
                _pool.shutdown();
            }
            // start builds a new pool, so a restart never reuses the executor that was shut down.
            _pool = null;
            _started = false;
            _queue.stop();
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     *  метод для spring, запускающий сервис
     */
    @Override
    @PostConstruct
    public void start()
    {
        // The lock is held for the whole startup, so shutdown cannot run partway through it. The
        // DAO gets its session factory on every call, even when the service is already started.
        lock.lock();
        
        //инициализация DAO
        eventDao.sessionFactory = sessionFactory;
               
        try
        {
            if(!_started)
            {
                // The threads are daemons with this name prefix, so pool threads do not keep the
                // JVM alive.
                CustomizableThreadFactory threadFactory =
                    new CustomizableThreadFactory("planned-event-processor-");
                threadFactory.setDaemon(true);
                
                // The work queue is unbounded, so tasks wait in it once the single core thread is
                // busy. Threads up to the maximum of 3 are created only when the queue rejects a
                // task, and idle non-core threads end after 60 s.
                _pool =
                    new ThreadPoolExecutor(1, 3, 60L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), threadFactory);
                
                //инициализация
                _serviceThread = new PlannedEventServiceThread(this, springContext, sync);
                _queue = new ActualEventQueue(_serviceThread);
                
                // The queue is not a Spring bean, so it is autowired here. This must happen before
                // fillQueue calls _queue.fill.
                springContext.autowireBean(_queue);
                
                //очищение протухших событий если таковые лежат в БД.
                removeOldEvent();
                
                //заполнение очереди
                fillQueue();
                
                //стартуем поток
                _serviceThread.start();
                
                // The flag is set only after the thread has started. If an earlier step throws,
                // _started stays false and the finally block releases the lock.
                _started = true;
                _log.info("PlannedEventService start");
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Транслируем код на дочерние треды.
     * 
     * @param runnable
     */
    void submit(final Runnable runnable)
    {       
        // Called from the worker thread to hand off each event it acquires.
        _pool.submit(runnable);
    }    
    
    /**
     * Удаляет плановые события через очередь JMS и убирает их из очереди актуальных событий
     * после коммита транзакции.
     *
     * @param plannedEvents
     */
    private void dropEventsAsync(Session session, Collection<? extends PlannedEvent> plannedEvents)
    {
        // An empty collection sends no messages and registers no synchronization.
        if(plannedEvents.isEmpty())
        {
            return;
        }
        
        for(PlannedEvent event : plannedEvents)
        {
            // Rule-transaction entries are removed one per event before any message is sent.
            peSubjectRuleTrDao.remove(event.getSubject(), event.getEventActionCode());
        }
        
        // The uuids are split into messages of at most 100. For example, 250 events give three
        // messages of 100, 100 and 50 uuids.
        List<String> uuids = Lists.newArrayList(CommonUtils.extractUuids(plannedEvents));
        
        for(List<String> suuids : Lists.partition(uuids, 100))
        {        
            DeletePlannedEventsMessage message = new DeletePlannedEventsMessage(suuids);
            jmsTemplate.convertAndSend("Queue.PlannedEvent.PECleanerQueue",
                message.saveMessage());
        }
        
        // The messages have already been sent, but the queue is changed only on commit.
        session.getTransaction().registerSynchronization(new TransactionSync()
        {
            @Override
            public void onCommit()
            {
                _queue.removeEvents(plannedEvents);
            }
        });
    }
    
    /**
     * Удаляет плановые события в текущей сессии и убирает их из очереди актуальных событий
     * после коммита транзакции.
     *
     * @param plannedEvents
     */
    private void dropEventsSync(Session session, Collection<? extends PlannedEvent> plannedEvents)
    {
        // An empty collection deletes nothing and registers no synchronization.
        if(plannedEvents.isEmpty())
        {
            return;
        }
        
        for(PlannedEvent event : plannedEvents)
        {
            peSubjectRuleTrDao.remove(event.getSubject(), event.getEventActionCode());
            
            // The delete goes through the caller's session, so it takes effect only when that
            // transaction commits.
            session.delete(event);
            
            _log.info("DELETE plannedEvent [subject: " + event.getSubject() + " eventDate: " + event.getEventDate()
                + " eventActionCode: " + event.getEventActionCode() + " ]");
        }
        
        // The queue is changed only after the deletes above have committed.
        session.getTransaction().registerSynchronization(new TransactionSync()
        {
            @Override
            public void onCommit()
            {
                _queue.removeEvents(plannedEvents);
            }
        });
    }

    /**
     * Удаляет протухшие события
     */
    private void removeOldEvent()
    {
        // The cutoff is now minus deviationPeriod minutes. For example, with 30 at 12:30 the
        // cutoff passed to removeEvent is 12:00. Any error is logged, and start still goes on.
        try
        {
            TransactionTemplate template = new TransactionTemplate(txManager);               
            template.execute(new TransactionCallback<Void>()
            {
                @Override
                public Void doInTransaction(TransactionStatus status)
                {
                    Calendar calendar = DateUtils.createCalendar(new Date());
                    calendar.add(Calendar.MINUTE, -deviationPeriod);
                    eventDao.removeEvent(calendar.getTime());
                    return null;
                }
            });
        }
        catch(Exception e)
        {
            _log.error("Error in removing event", e);
        }
    }
}

package ru.weldalix.core.server.plannedevent;

import com.google.common.cache.Cache;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.cache.CacheBuilder;

/**
 * Тред реализующий работу сервиса отложенных действий.
 */
public class PlannedEventServiceThread
    extends Thread
{
    /**
     * Идентифкатор кэша для событий, уже отправленных на исполнение
     */
    private static final String SUBMITED_PLANNED_EVENT_CACHE_NAME = "SubmitedPlannedEventCache";

    /** Журнал */
    public static final Logger _log = LoggerFactory.getLogger(PlannedEventServiceThread.class);
    
    /** Запас времени на пробуждение, мс */
    private static final long GUARD_TIME = 20;

    /**  блокировка под условие ожидания  */
    Lock lock = new ReentrantLock();
    
    /** условие ожидания */
    Condition condition = lock.newCondition();
    
    /** Флаг для определения работает ли севрис. */
    private boolean running = false;
    
    /** Флаг для определения надо ли остановиться. */
    boolean stop = true;
    
    /** сервис*/
    private PlannedEventService service;
    
    private SpringContext springContext;
    
    private ClusterServiceSynchronization sync;
    
    /**
     * Исполняемые события, уже отправленные на исполнение.
     * Используем кэш, чтобы был таймаут неактуальных событий
     */
    private Cache<List<Object>, Object> submited;
    
    /**
     * Конструктор
     * 
     * @param service
     */
    PlannedEventServiceThread(PlannedEventService service, SpringContext springContext, ClusterServiceSynchronization sync)
    {
        super("planned-event-service-thread");
        this.setDaemon(true);
        this.service = service;
        this.springContext = springContext;
        this.sync = sync;
        this.submited = CacheBuilder
                .newBuilder(SUBMITED_PLANNED_EVENT_CACHE_NAME)
                .expireAfterAccess(5, TimeUnit.MINUTES)
                .maximumSize(1000)
                .build();

    }
    
    /**
     * Конструктор для unit тестов
     * @param mockService
     */
    PlannedEventServiceThread(PlannedEventService mockService, SpringContext mockContext, ClusterServiceSynchronization mockSync, Cache<List<Object>, Object> mockCache)
    {
        super("planned-event-service-thread");
        this.setDaemon(true);
        this.service = mockService;
        this.springContext = mockContext;
        this.sync = mockSync;
        this.submited = mockCache;
    }

    @Override
    public void run()
    {                      
        _log.info("service thread started.");
        running = true;
        // stop is cleared only here, so a stop(long) call made before the thread runs has no
        // effect.
        stop = false;
        do
        {
            try
            {
                // Any exception is logged and the loop goes on, so one failing step does not end
                // the thread.
                runOneStep();                
            }
            catch(Exception e)
            {
                _log.error("Error in PlannedEventServiceThread", e);
            }
        }
        while(!stop);
        running = false;
        _log.info("service thread finished.");
    }
            
    /**
     * Остановка потока
     * @param waitms
     */
    public void stop(long waitms)
    {
        if(running && !stop)
        {
            stop = true;
            wakeup();           
            
            try
            {
                join();
            }
            catch(InterruptedException e)
            {
                _log.debug(e.getMessage(), e);
            }            
        }
    }
    
    /**
     * Основной шаг 
     */
    void runOneStep()
    {        
        //пытаемся перезагрузить очередь, если она пуста
        service.checkQueueRefill();
        
        // берём ссылку на очередь
        ActualEventQueue queue = service.getQueue();
        
        Date rundate = queue.getNextDate();
        boolean isDateSystem = rundate == null;
        
        if(isDateSystem)
        {
            // просыпаемся по системной периодичности
            rundate = new Date(queue.getQueueTimePeriod());
        }
                
        // ожидание времени след. события
        try
        {
            if(freeTime(rundate, isDateSystem))
            {
                return;
            }
        }
        catch(InterruptedException e)
        {
            _log.warn("Event service thread interrupted", e);
            return;
        }

        // возможно была остановка
        if(stop)
        {
            return;
        }
        try
        {
            // The cluster lock makes only one node at a time take an event from the queue.
            if(!sync.lockPlannedEventAcquisition())
            {
                throw new FxException("Failed to obtain PlannedEventAcquisition lock");
            }            
        }
        catch(InterruptedException e)
        {
            throw new FxException(e.getMessage(), e);
        }
        
        try
        {                
            PlannedEvent event = acquireEvent(queue);
                        
            //если нет событий продолжаем
            if(event != null)
            {
                List<Object> uniqueKey = event.uniqueKey();                
                
                ExecutePlannedEventRunnable eventRunnable = new ExecutePlannedEventRunnable(event);
                springContext.autowireBean(eventRunnable);
                
                service.submit(eventRunnable);
                // The key is stored after submit, so acquireEvent skips the same event until the
                // key expires.
                submited.put(uniqueKey, uniqueKey);
            }
        }
        finally
        {
            sync.unlockPlannedEventAcquisition();
        }
        
    }

    /**
     * Разбудить поток
     */
    void wakeup()
    {
        lock.lock();
        try
        {
            condition.signalAll();
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Получить мероприятие для запуска.
     * 
     * @param queue очередь актуальных событий
     * @return событие, ещё не отправленное на исполнение, или null
     */
    private PlannedEvent acquireEvent(ActualEventQueue queue)
    {
        _log.info("Acquiring plannedEvent for execution");
        PlannedEvent event = null;
        Iterator<ActualEventQueue.PlannedEventView> iter = queue.iterator();
        for(; iter.hasNext();)
        {        
            event = queue.poll();
            // отсечение дубляжа
            if(null == event || null == submited.getIfPresent(event.uniqueKey()))
            {
                _log.info("{}", event == null ? "Planned events queue is empty" : "Event acquired :"
                    + event.getEventActionCode());
                break;
            }
            // Resetting to null makes the method return null when every polled event was a
            // duplicate.
            event = null;
        }
        
        return event;
    }

    /**
     * Ожидание времени наступления ближайшего события.
     * 
     * @param tillof тогда надо проснуться.
     * @param isDateSystem метка системного времени
     * @return true - если подходящее событие еще не наступило.
     * @throws InterruptedException
     */
    private boolean freeTime(Date tillof, boolean isDateSystem)
        throws InterruptedException
    {
        //немнога времени вычитается чтоб гарантировано проснуться при объёмных работах сервиса
        long tillms = tillof.getTime() - GUARD_TIME;
        // GUARD_TIME is 20 ms. For an event at 12:00:00.000 the thread wakes at 11:59:59.980.
        long sleeptime = tillms - System.currentTimeMillis();
        
        boolean signalled = false;
        if(sleeptime > 0 && !stop)
        {
            if(!isDateSystem)
            {
                //если не время пришло по причине системного времени, то пишем замечание о том,
                //сколько спим.
                _log.debug("Sleeping wait till " + tillof.toString());
            }
            
            lock.lock();            
            try
            {
                // true means that wakeup() signalled, so the step is skipped and the next date is
                // read again; false means the timeout passed.
                signalled = condition.await(sleeptime, TimeUnit.MILLISECONDS);
            }
            finally
            {
                lock.unlock();
            }
            
            if(!isDateSystem)
            {
                //если не время пришло по причине системного времени, то пишем замечание о том,
                //что проснулись
                _log.debug("Waked up.");
            }
        }

        // при пробуждении по системной периодичности шаг всегда пропускается
        return signalled || isDateSystem;
    }
    

}

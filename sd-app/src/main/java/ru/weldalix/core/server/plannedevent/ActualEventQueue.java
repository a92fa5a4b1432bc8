package ru.weldalix.core.server.plannedevent;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.TreeSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

import org.apache.commons.lang.ObjectUtils;
import org.apache.log4j.Logger;

import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.ObjectNotFoundException;

/**
 * Очередь плановых событий актуальных на определенный момент времени.<br/>
 * Упорядочена по времени всплытия плановых событий
 */
public class ActualEventQueue
{
    /**
     * Сокращенное представление планового события
     */
    static class PlannedEventView implements Comparable<PlannedEventView>
    {
        /**
         * Equality and hash use only the UUID, while ordering uses date then UUID.
         */
        private String eventUUID;
        private Date eventDate;

        PlannedEventView(PlannedEvent plannedEvent)
        {
            this.eventUUID = plannedEvent.getUUID();
            this.eventDate = plannedEvent.getEventDate();
        }

        @Override
        public int compareTo(PlannedEventView other)
        {
            // Date comes first so the earliest event sits at the head; the UUID breaks ties, so
            // two events with the same date are both kept in the set.
            int dateComparison = ObjectUtils.compare(eventDate, other.eventDate);
            if (dateComparison != 0)
                return dateComparison;
            return ObjectUtils.compare(eventUUID, other.eventUUID);
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            return obj instanceof PlannedEventView && eventUUID.equals(((PlannedEventView)obj).eventUUID);
        }

        @Override
        public int hashCode()
        {
            return eventUUID.hashCode();
        }
    }

    private static final Logger _log = Logger.getLogger(ActualEventQueue.class);

    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    public static final long QUEUE_PERIOD = 10 * 60 * 1000;

    @Inject
    PlannedEventDao eventDao;

    @Inject
    IPrefixObjectLoaderService prefixLoader;

    private PlannedEventServiceThread thread;

    private TreeSet<PlannedEventView> queue = new TreeSet<>();

    /**
     * Граница времени, до которой заполнена очередь
     */
    long queueTimePeriod;

    private final Lock lock = new ReentrantLock();

    ActualEventQueue(PlannedEventServiceThread thread)
    {
        this.thread = thread;
    }

    /**
     * Ближайшее событие к текущему моменту
     */
    public Date getNextDate()
    {
        lock.lock();
        try
        {
            // Returns null on an empty queue.
            return queue.isEmpty() ? null : queue.first().eventDate;
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Граница времени, до которой заполнена очередь
     */
    public long getQueueTimePeriod()
    {
        // Read without the lock.
        return queueTimePeriod;
    }

    /**
     * Проверяет, пуста ли очередь
     */
    public boolean isEmpty()
    {
        lock.lock();
        try
        {
            return queue.isEmpty();
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Возвращает итератор, отсортированный по времени всплытия плановых событий
     */
    public Iterator<PlannedEventView> iterator()
    {
        // The iterator is not guarded by the lock, so the caller must not let the queue change
        // while iterating.
        return queue.iterator();
    }

    /**
     * Возвращает из очереди плановое событие с наименьшим началом времени всплытия и удаляет его из очереди
     * @return плановое событие или null, если очередь пуста
     */
    public PlannedEvent poll()
    {
        PlannedEventView view = null;
        lock.lock();
        try
        {
            // Only the removal is under the lock; the event is loaded after it is released, so the
            // load does not block other queue operations.
            view = queue.pollFirst();
        }
        finally
        {
            lock.unlock();
        }

        if (view == null)
        {
            return null;
        }
        try
        {
            return (PlannedEvent)prefixLoader.get(view.eventUUID);
        }
        catch (ObjectNotFoundException e)
        {
            _log.info("Planned event " + view.eventUUID + " not found!");
            return null;
        }
    }

    /**
     * Заполнение очереди событиями, подлежащими исполнению в ближайший промежуток времени
     */
    void fill()
    {
        // The boundary is moved before loading, so events added later with dates before it go into
        // the queue through newEvent.
        queueTimePeriod = System.currentTimeMillis() + QUEUE_PERIOD;
        // Loads every event due before now plus ten minutes, including those already overdue.
        List<PlannedEvent> events = eventDao.listActualEvent(new Date(queueTimePeriod));
        if (!events.isEmpty())
        {
            _log.info("Handling " + events.size() + " events that missed their scheduled fire-time");
        }

        lock.lock();
        try
        {
            for (PlannedEvent plannedEvent : events)
            {
                // The set removes duplicates of events already queued that keep the same date and
                // UUID.
                queue.add(new PlannedEventView(plannedEvent));
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Добавление плановых событий в очередь. 
     * Если новое плановое событие должно произойти раньше того, которое хранится в течереди, будит и перезапускает тред.
     * 
     * @param event плановое событие
     */
    void newEvent(PlannedEvent event)
    {
        // Read under the lock; an empty queue always asks the thread to replan.
        boolean replan = false;

        lock.lock();
        try
        {
            replan = queue.isEmpty();
            PlannedEventView view = new PlannedEventView(event);
            // Events due after the boundary are not queued here; a later fill picks them up.
            if (ifNeedToAddToQueue(view))
            {
                // compareWithQueue is called only when the queue is non-empty, because the
                // short-circuit skips it otherwise, so first() cannot throw.
                replan = replan || compareWithQueue(view) < 0;
                queue.add(view);
            }
        }
        finally
        {
            lock.unlock();
        }

        if (replan)
        {
            // The wakeup is sent outside the lock.
            thread.wakeup();
        }
    }

    /**
     * Удаление плановых событий из очереди.
     * Если удаляемое событие находится в начале очереди, перезапускает тред.
     * 
     * @param events список удаляемых событий
     */
    void removeEvents(Collection<? extends PlannedEvent> events)
    {
        boolean replan = false;

        lock.lock();
        try
        {
            for (PlannedEvent event : events)
            {
                PlannedEventView view = new PlannedEventView(event);
                // The view is found by date and UUID, so an event whose date changed since it was
                // queued may lie out of range and stay queued.
                if (!queue.isEmpty() && 0 == compareWithQueue(view))
                {
                    // Replanning is needed only when the head is removed, since the thread waits
                    // for the head's date.
                    replan = replan || view.compareTo(queue.first()) == 0;
                    queue.remove(view);
                }
            }
        }
        finally
        {
            lock.unlock();
        }

        if (replan)
        {
            thread.wakeup();
        }
    }

    void stop()
    {
        if (null != thread)
        {
            // Waits at most 100, in units set by the thread's stop method.
            thread.stop(100);
        }
    }

    /**
     * Сравнивает плановое событие с очередью
     * 
     * @param view
     * @return -1, если view меньше глобального минимума очереди
     *             1, если view больше глобального максимума очереди
     *             0, если view лежит в пределах конца и начала очереди
     */
    private int compareWithQueue(PlannedEventView view) throws NoSuchElementException
    {
        // Throws NoSuchElementException on an empty queue; callers check for emptiness first.
        if (view.compareTo(queue.first()) < 0)
        {
            return -1;
        }
        else if (view.compareTo(queue.last()) > 0)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Проверяет, подходит ли плановое событие для добавления в очередь
     * 
     * @param view
     * @return true, если время всплытия события меньше границы времени очереди
     */
    private boolean ifNeedToAddToQueue(PlannedEventView view) throws NoSuchElementException
    {
        // Throws NullPointerException when the event date is null.
        return view.eventDate.compareTo(new Date(queueTimePeriod)) < 0;
    }
}

/*
 * Collects timing and SQL-statement statistics for dispatch actions, both in total and per action
 * class, and exposes them through the MBean interface. Before an action runs, a caller obtains a
 * Syncronization from registerSyncronization, which records the start time and the interceptor's
 * statement count. Each later success or fail call adds the elapsed time and the statement
 * difference to the counters. Per-class data lives in a concurrent map of ActionStat, with
 * counters and bounded queues of recent samples. printActions derives min, max, median, average,
 * 90% line and sums from those samples.
 */
package ru.weldalix.core.server.dispatch.mbean;

import java.util.Collections;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;

import net.customware.gwt.dispatch.shared.Action;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hibernate.QueryCountInterceptor;
import ru.weldalix.core.server.util.StatisticsUtils;

/**
 * Класс для хранения статистики времени выполнения RPC-вызовов
 * 
 */
@Component
public class DispatchStatistic implements DispatchStatisticMBean
{
    /**
     * Handle for one action run. Every call of fail or success records the run, so calling both,
     * or one twice, counts it twice.
     */
    public static interface Syncronization
    {
        public void fail();

        public void success();
    }

    /**
     * Per-class counters. The two queues keep at most MEDIAN_LAST_NUMBER (201) of the latest
     * samples, and the oldest is dropped first.
     */
    private static class ActionStat
    {
        AtomicLong count = new AtomicLong();
        AtomicLong time = new AtomicLong();
        AtomicLong fail = new AtomicLong();

        /**
         * Последние значения времени выполнения (в наносекундах)
         */
        ArrayBlockingQueue<Long> values = new ArrayBlockingQueue<>(MEDIAN_LAST_NUMBER);

        /**
         * Последние значения количества выполненных SQL запросов
         */
        LinkedBlockingDeque<Long> sqlCounts = new LinkedBlockingDeque<>(MEDIAN_LAST_NUMBER);
    }

    /**
     * An inner, non-static class, so process can update the outer totals and the map.
     */
    private final class SyncronizationImpl implements Syncronization
    {
        private final Class<?> action;

        private final long start;

        private final long startSqlCount;

        public SyncronizationImpl(Action<?> action)
        {
            this.action = action.getClass();
            this.start = System.nanoTime();
            // The run's SQL count is the interceptor's count at process time minus this starting
            // value.
            this.startSqlCount = getStatementCount();
        }

        @Override
        public void fail()
        {
            process(false);
        }

        @Override
        public void success()
        {
            process(true);
        }

        protected void process(boolean success)
        {
            // Example: a statement count of 40 at start and 47 at the end gives 7 statements for
            // this run.
            long delta = System.nanoTime() - start;
            long sqlCountForAction = getStatementCount() - startSqlCount;
            count.incrementAndGet();
            time.addAndGet(delta);
            sqlCount.addAndGet(sqlCountForAction);
            // Lazy creation. If two threads race, putIfAbsent keeps the first ActionStat, and the
            // re-read makes both threads use that instance.
            ActionStat actionStat = stat.get(action);
            if(null == actionStat)
            {
                stat.putIfAbsent(action, new ActionStat());
                actionStat = stat.get(action);
            }

            actionStat.count.incrementAndGet();
            actionStat.time.addAndGet(delta);

            pushValue(delta, actionStat.values);
            pushValue(sqlCountForAction, actionStat.sqlCounts);

            // Failed runs still add to count and time. Only the failure counters are extra.
            if(!success)
            {
                fail.incrementAndGet();
                actionStat.fail.incrementAndGet();
            }
        }
    }

    /**
     * Adds to a bounded queue, polling the oldest head until offer succeeds. With 201 values
     * stored, the 202nd insert drops the oldest.
     */
    private static void pushValue(long delta, Queue<Long> queue)
    {
        while(!queue.offer(delta))
        {
            queue.poll();
        }
    }

    @Inject
    QueryCountInterceptor queryCountInterceptor;
    private AtomicLong count = new AtomicLong();
    private AtomicLong time = new AtomicLong();
    private AtomicLong fail = new AtomicLong();
    private ConcurrentHashMap<Class<?>, ActionStat> stat = new ConcurrentHashMap<Class<?>, ActionStat>();
    /**
     * Set to true in the constructor. In this class it is read only through isLoggingEnabled.
     */
    private boolean logging;

    /**
     * Общее количество sql запросов
     */
    private AtomicLong sqlCount = new AtomicLong();

    /**
     * Конструктор стандартный
     */
    public DispatchStatistic()
    {
        logging = true;
    }

    /**
     * Выключает логирование Dispatch-аций
     */
    public void disableLogging()
    {
        logging = false;
    }

    /**
     * Включает логирование Dispatch-аций
     */
    public void enableLogging()
    {
        logging = true;
    }

    /**
     * Получить общее количество SQL запросов выполненных в рамках Dispatch вызовов
     */
    public long getSqlCount()
    {
        return sqlCount.get();
    }

    /**
     * Возвращает количество sql-запросов, выполненное последний раз в Action
     * 
     * @param action
     */
    public long getSQLCountByAction(Action<?> action)
    {
        // Returns the newest sample, the deque's last element. It returns 0 if the class was never
        // recorded or has no samples.
        ActionStat actionStat = stat.get(action.getClass());

        if(null == actionStat)
        {
            return 0L;
        }

        Long result = actionStat.sqlCounts.peekLast();
        return result != null ? result : 0L;
    }

    /**
     * Возвращает суммарное количество sql-запросов по последним выполнениям Action
     * 
     * @param action - имя Action в виде: getStringInput, getPreviewInfoBack
     */
    public long getSQLCountByAction(String action)
    {
        // Matches by simple class name and returns on the first match. It sums only the retained
        // recent samples, not every run.
        for(Map.Entry<Class<?>, ActionStat> statItem : stat.entrySet())
        {
            if(action.equals(statItem.getKey().getSimpleName()))
            {
                Long result = StatisticsUtils.getSum(statItem.getValue().sqlCounts);
                return result != null ? result : 0L;
            }
        }

        return 0L;
    }

    /**
     * @see ru.weldalix.core.server.dispatch.mbean.DispatchStatisticMBean#getTotalCount()
     */
    @Override
    public long getTotalCount()
    {
        return count.get();
    }

    /**
     * @see ru.weldalix.core.server.dispatch.mbean.DispatchStatisticMBean#getTotalFail()
     */
    @Override
    public long getTotalFail()
    {
        return fail.get();
    }

    /**
     * @see ru.weldalix.core.server.dispatch.mbean.DispatchStatisticMBean#getTotalTime()
     */
    @Override
    public long getTotalTime()
    {
        return time.get();
    }

    /**
     * @see ru.weldalix.core.server.dispatch.mbean.DispatchStatisticMBean#isLoggingEnabled()
     */
    @Override
    public boolean isLoggingEnabled()
    {
        return logging;
    }

    /**
     * @see ru.weldalix.core.server.dispatch.mbean.DispatchStatisticMBean#printActions()
     */
    @Override
    public String printActions()
    {
        // Header row with ';' separators. One row per action class follows.
        StringBuilder sb = new StringBuilder(
                "action;total count;fail count;process time, ms;process time min, ms;process time max, ms;process time median, ms;process time avg, ms;process time 90%line, ms;sql count min;sql count max;sql count sum;sql count median;\n");
        for(Map.Entry<Class<?>, ActionStat> e : stat.entrySet())
        {
            ActionStat value = e.getValue();
            sb.append(e.getKey().getName()).append(';');
            sb.append(value.count.get()).append(';');
            sb.append(value.fail.get()).append(';');
            // The time column is the all-time total. The min through 90%-line columns cover only
            // the retained samples, converted from nanoseconds to milliseconds.
            sb.append(StatisticsUtils.toMillis(value.time.get())).append(';');
            sb.append(StatisticsUtils.toMillis(Collections.min(value.values))).append(';');
            sb.append(StatisticsUtils.toMillis(Collections.max(value.values))).append(';');
            sb.append(StatisticsUtils.toMillis(StatisticsUtils.getMedian(value.values))).append(';');
            sb.append(StatisticsUtils.toMillis(StatisticsUtils.getAvg(value.values))).append(';');
            sb.append(StatisticsUtils.toMillis(StatisticsUtils.get90PercLine(value.values))).append(';');
            // SQL columns are raw statement counts over the retained samples, with no unit
            // conversion.
            sb.append(Collections.min(value.sqlCounts)).append(';');
            sb.append(Collections.max(value.sqlCounts)).append(';');
            sb.append(StatisticsUtils.getSum(value.sqlCounts)).append(';');
            sb.append(StatisticsUtils.getMedian(value.sqlCounts)).append(";\n");
        }
        return sb.toString();
    }

    /**
     * Зарегистрировать экшен
     * 
     * @param action
     */
    public Syncronization registerSyncronization(Action<?> action)
    {
        // Call when an action starts. The handle captures the time and the statement count at this
        // moment.
        return new SyncronizationImpl(action);
    }

    /**
     * Сбросить статистику
     */
    public void resetStatistics()
    {
        // Resets totals and per-class data. sqlCount is not reset here, so getSqlCount keeps its
        // value across resets.
        count.set(0);
        time.set(0);
        fail.set(0);
        stat.clear();
    }

    /**
     * Получить количество выполненных запросов
     */
    private int getStatementCount()
    {
        // Delegates to the injected interceptor. process subtracts the start value from this to
        // get a run's count.
        return queryCountInterceptor.getStatementsCount();
    }
}

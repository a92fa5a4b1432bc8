/*
 * Around advice on each method annotated with RestLogStatistics. It times the call, counts the SQL
 * statements issued during it and records failures, both as totals and per method name. Failures
 * are turned into a response by HttpUtils instead of propagating, so the caller gets a return
 * value. Per-method figures live in a static map of RestStat objects. Each keeps the last
 * MEDIAN_LAST_NUMBER times and SQL counts for min, max and median. The MBean methods expose these
 * as text alongside the totals.
 */
package ru.weldalix.core.server.rest.statistic;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.concurrent.ThreadSafe;
import javax.inject.Inject;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hibernate.QueryCountInterceptor;
import ru.weldalix.core.server.rest.HttpUtils;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.util.StatisticsUtils;
import ru.weldalix.core.shared.AuthorizeException;

/**
 * Highest precedence makes this advice enter first and leave last around other ordered advice on
 * the same method, so its time covers that advice as well.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
@Aspect
public class RestStatistics implements RestStatisticsMBean
{
    /**
     * Статистика по вызову REST API.
     */
    @ThreadSafe
    private static class RestStat
    {
        /**
         * Static and keyed by simple method name only, so annotated methods with the same name in
         * different classes add to one row.
         */
        private static final ConcurrentHashMap<String, RestStat> statistic = new ConcurrentHashMap<String, RestStat>();
        
        public static RestStat getStatistic(String name)
        {
            // Plain get on the common path. On a miss, putIfAbsent and then re-read, so concurrent
            // first calls for a name all end up with the instance that won the insert.
            RestStat restStat = statistic.get(name);
            if(restStat == null)
            {
                statistic.putIfAbsent(name, new RestStat());
                restStat = statistic.get(name);
            }
            return restStat;
        }
        
        public static String printStatistic()
        {
            StringBuilder sb = new StringBuilder();
            // Header with ten semicolon-separated columns in the same order as each row below;
            // every line ends with a semicolon and newline.
            sb.append("rest method;total count;fail count;process time, ms;")
              .append("process time min, ms;process time max, ms;process time median, ms;")
              .append("sql count min;sql count max;sql count median;\n");
            for(Map.Entry<String, RestStat> e : statistic.entrySet())
            {
                RestStat restStat = e.getValue();
                sb.append(e.getKey()).append(';')
                  .append(restStat.restCallCount).append(';')
                  .append(restStat.failedCallsCount).append(';')
                  .append(restStat.summaryHandlingTime).append(';')
                  .append(Collections.min(restStat.handlingTimes)).append(';')
                  .append(Collections.max(restStat.handlingTimes)).append(';')
                  .append(StatisticsUtils.getMedian(restStat.handlingTimes)).append(';')
                  .append(Collections.min(restStat.sqlCounts)).append(';')
                  .append(Collections.max(restStat.sqlCounts)).append(';')
                  .append(StatisticsUtils.getMedian(restStat.sqlCounts)).append(";\n");
            }
            return sb.toString();
        }

        public static void resetAllStatistics()
        {
            statistic.clear();
        }
        
        private final AtomicLong restCallCount = new AtomicLong();
        private final AtomicLong summaryHandlingTime = new AtomicLong();
        private final AtomicLong failedCallsCount = new AtomicLong();
        /**
         * Capacity MEDIAN_LAST_NUMBER (201); pushValue drops the oldest value when full.
         */
        private final ArrayBlockingQueue<Long> handlingTimes = new ArrayBlockingQueue<Long>(MEDIAN_LAST_NUMBER);
        private final ArrayBlockingQueue<Long> sqlCounts = new ArrayBlockingQueue<Long>(MEDIAN_LAST_NUMBER);

        /**
         * Добавить время вызова.
         * @param millis текущее время вызова в миллисекундах
         */
        public void addCallTime(long millis)
        {
            summaryHandlingTime.addAndGet(millis);
            pushValue(millis, handlingTimes);
        }

        public void addSQLCount(long sqlCount)
        {
            pushValue(sqlCount, this.sqlCounts);
        }

        /**
         * Увеличить счетчик количества вызовов ресуров.
         */
        public void incrementCallCount()
        {
            restCallCount.incrementAndGet();
        }
        
        /**
         * Увеличить счетчик числа ошибок.
         */
        public void incrementFailCount()
        {
            failedCallsCount.incrementAndGet();
        }

        private void pushValue(long delta, ArrayBlockingQueue<Long> queue)
        {
            // Example: with 201 values stored, offer returns false, poll removes the oldest and
            // the retry succeeds, leaving the newest 201. The loop repeats while concurrent
            // pushers keep refilling the queue.
            while(!queue.offer(Long.valueOf(delta)))
            {
                queue.poll();
            }
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(RestStatistics.class);
    
    @Inject
    QueryCountInterceptor queryCountInterceptor;
    
    @Inject
    MessageFacade messages;
    
    @Inject
    private HttpUtils respronseUtils;
    
    private final AtomicLong restCallCount = new AtomicLong();
    private final AtomicLong summaryTime = new  AtomicLong();
    private final AtomicLong failedRestCallsCount = new AtomicLong();

    @Override
    public long getTotalCount()
    {
        return restCallCount.get();
    }

    @Override
    public long getTotalFail()
    {
        return failedRestCallsCount.get();
    }

    @Override
    public long getTotalTime()
    {
        return summaryTime.get();
    }

    @Override
    public String printRestInvocations()
    {
        return RestStat.printStatistic();
    }

    /**
     * Обрабатываем REST вызов и собираем по нему статистику.
     * @param jp точка соединения
     */
    @Around("execution(@ru.weldalix.core.server.rest.logging.RestLogStatistics * *(..))")
    public Object processRestCall(ProceedingJoinPoint jp)
    {
        // Looked up before proceeding, so the row exists and gets counted even when the call
        // fails.
        RestStat restStat = RestStat.getStatistic(jp.getSignature().getName());
        long startSqlCount = queryCountInterceptor.getStatementsCount();
        long startTime = System.nanoTime();
        Object response;
        try
        {
            response = jp.proceed();
        }
        catch (Throwable t)
        {
            //Ошибка авторизации нас не интересует
            if(!(t instanceof AuthorizeException))
            {
                // Only non-authorization failures are counted as failures and logged. Every
                // Throwable, AuthorizeException included, still goes through handleError and is
                // counted as a call below.
                restStat.incrementFailCount();
                failedRestCallsCount.incrementAndGet();
                LOG.error("Excetion during processing REST", t);
            }
            response = respronseUtils.handleError(t); 
        }
        // Nanoseconds are truncated to whole milliseconds: 2,999,999 ns becomes 2 ms, and calls
        // under 1 ms add 0 to the time totals.
        long processTime = (System.nanoTime() - startTime) / 1000000;
        // Difference in the interceptor's statement count across the call, recorded as this call's
        // SQL count.
        long sqlCount = queryCountInterceptor.getStatementsCount() - startSqlCount;
        restStat.addCallTime(processTime);
        restStat.incrementCallCount();
        restStat.addSQLCount(sqlCount);
        restCallCount.incrementAndGet();
        summaryTime.addAndGet(processTime);
        return response;
    }
    
    @Override
    public void resetStatistics()
    {
        restCallCount.set(0L);
        summaryTime.set(0L);
        failedRestCallsCount.set(0L);
        // Clearing the map drops every RestStat, so the next call of each method starts a new row
        // with empty windows.
        RestStat.resetAllStatistics();
    }
}

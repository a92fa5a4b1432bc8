/*
 * Counts the SQL statements Hibernate prepares and adds up time spent in queries, separately for
 * each thread. Hibernate calls onPrepareStatement for each statement, which bumps the count, while
 * listAndMeasureTime runs a query and adds its elapsed nanoseconds. Both totals sit in
 * ThreadLocals, so each thread reads only its own values; initializeInterceptor resets the count
 * but not the time.
 */
package ru.weldalix.core.server.hibernate;

import java.util.List;

import org.hibernate.EmptyInterceptor;
import org.hibernate.Query;
import org.springframework.stereotype.Component;

/**
 * Специализированный интерцептор - учитывает количество выполненных запросов.
 */
@Component
public class QueryCountInterceptor extends EmptyInterceptor implements IInterceptor
{
    private static final long serialVersionUID = 7262390890305003417L;
    private transient ThreadLocal<Integer> statementCount;
    private transient ThreadLocal<Long> statementTime;

    public QueryCountInterceptor()
    {
        statementCount = new ThreadLocal<Integer>();
        statementTime = new ThreadLocal<Long>();
        // Values set here belong only to the constructing thread; other threads start with null,
        // which every getter and incrementer treats as zero.
        Integer count = statementCount.get();
        if (count == null)
        {
            count = 0;
        }
        statementCount.set(count);

        Long value = statementTime.get();
        if (value == null)
        {
            value = 0L;
        }
        statementTime.set(value);
    }

    /**
     * Получение количества выполненных запросов
     * 
     * @return количество выполненных запросов
     */
    public int getStatementsCount()
    {
        Integer count = statementCount.get();
        if (count == null)
        {
            return 0;
        }
        return count;
    }
    
    /**
     * Получение времени выполнения запросов
     * 
     * @return время затраченное на выполнения запросов
     */
    public long getStatementsTime()
    {
        Long value = statementTime.get();
        if (value == null)
        {
            return 0L;
        }
        return value;
    }
    
    public void incStatementCount()
    {
        Integer count = statementCount.get();
        if (count == null)
        {
            count = 1;
        }
        else
        {
            count = count + 1;
        }
        statementCount.set(count);
    }
    
    public void incStatementTime(long time)
    {
        Long value = statementTime.get();
        if (value == null)
        {
            value = time;
        }
        else
        {
            value = value + time;
        }
        statementTime.set(value);
    }
    
    public void initializeInterceptor()
    {
        // Only the count is reset; accumulated time keeps growing for this thread.
        statementCount.set(0);
    }

    @SuppressWarnings("rawtypes")
    public List listAndMeasureTime(Query query)
    {
        long time = System.nanoTime();
        List result = query.list();
        // Elapsed nanoseconds, covering only query.list().
        time = System.nanoTime() - time;
        incStatementTime(time);
        return result;        
    }

    @Override
    public String onPrepareStatement(String sql)
    {
        // Counted before delegating; the base interceptor returns the SQL unchanged.
        incStatementCount();
        return super.onPrepareStatement(sql);
    }
}

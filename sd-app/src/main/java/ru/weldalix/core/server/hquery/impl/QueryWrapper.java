/*
 * Wraps a Hibernate Query so that running it also notifies an HCriteriaDelegate. The wrapper holds
 * the inner query, the delegate and a session, all fixed at construction. Setters and getters
 * forward to the inner query, and every setter returns the wrapper. The six execution methods are
 * executeUpdate, iterate, list, both scroll overloads and uniqueResult. Each calls afterQuery in a
 * finally block, so the delegate hears about every attempt, including failed ones. Calls made
 * directly on the inner query skip the callback, because only these six methods reach afterQuery.
 */
package ru.weldalix.core.server.hquery.impl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.hibernate.CacheMode;
import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.LockOptions;
import org.hibernate.Query;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.transform.ResultTransformer;
import org.hibernate.type.Type;

/**
 * Decorates a Hibernate Query so that every execution ends with hcriteria.afterQuery(session),
 * whether the query succeeds or throws. All other methods delegate to the wrapped query unchanged.
 */
public class QueryWrapper implements Query
{
    /**
     * Receives the afterQuery callback once per execution, with the session below as its argument.
     */
    private final HCriteriaDelegate hcriteria;
    /**
     * This is the inner query that every method forwards to. It is final and never replaced, so
     * options set through the wrapper stay on this one object across repeated executions.
     */
    private final Query query;
    /**
     * The wrapper never runs anything on this session itself. It is held only so that afterQuery
     * can hand it to the delegate.
     */
    private final Session session;

    /**
     * None of the three arguments is checked here. The package-level nonnull default documents
     * that callers must pass non-null values.
     */
    public QueryWrapper(Query query, HCriteriaDelegate hcriteria, Session session)
    {
        // The fields are final and assigned once here. A null delegate is not caught at this
        // point; it fails later, at the first execution, when afterQuery dereferences it.
        this.query = query;
        this.hcriteria = hcriteria;
        this.session = session;
    }

    /**
     * The hint goes to the inner query. Returning the wrapper keeps a chain such as
     * addQueryHint(h).list() on the path that fires the callback.
     */
    @Override
    public Query addQueryHint(String hint)
    {
        query.addQueryHint(hint);
        return this;
    }

    /**
     * The inner query reports a count of affected rows. A count of zero is still a successful run
     * and still triggers the callback.
     */
    @Override
    public int executeUpdate() throws HibernateException
    {
        // The result is held in a local variable so that afterQuery runs in finally before the
        // value is returned. If the update throws, afterQuery still runs and the exception then
        // propagates.
        int res;
        try
        {
            res = query.executeUpdate();
        }
        finally
        {
            // This runs on both success and failure. An exception thrown here replaces one thrown
            // by executeUpdate.
            afterQuery();
        }
        // This line is reached only when both the update and afterQuery completed without
        // throwing.
        return res;
    }

    @Override
    public CacheMode getCacheMode()
    {
        // Getters read live state from the inner query. A value set through the wrapper is
        // therefore what these return.
        return query.getCacheMode();
    }

    @Override
    public String getCacheRegion()
    {
        return query.getCacheRegion();
    }

    @Override
    public String getComment()
    {
        return query.getComment();
    }

    @Override
    public Integer getFetchSize()
    {
        return query.getFetchSize();
    }

    @Override
    public Integer getFirstResult()
    {
        return query.getFirstResult();
    }

    @Override
    public FlushMode getFlushMode()
    {
        // Reading the flush mode is not an execution, so no callback fires here or in any other
        // getter.
        return query.getFlushMode();
    }

    @Override
    public LockOptions getLockOptions()
    {
        return query.getLockOptions();
    }

    @Override
    public Integer getMaxResults()
    {
        // For example, after setMaxResults(10) through the wrapper, this returns 10, because both
        // calls reach the same inner query.
        return query.getMaxResults();
    }

    @Override
    public String[] getNamedParameters() throws HibernateException
    {
        // The inner query's HibernateException passes through unchanged. Metadata reads like this
        // one never reach afterQuery.
        return query.getNamedParameters();
    }

    @Override
    public String getQueryString()
    {
        return query.getQueryString();
    }

    @Override
    public String[] getReturnAliases() throws HibernateException
    {
        // Alias and type lookups only describe the query. They do not count as executions and do
        // not notify the delegate.
        return query.getReturnAliases();
    }

    @Override
    public Type[] getReturnTypes() throws HibernateException
    {
        return query.getReturnTypes();
    }

    @Override
    public Integer getTimeout()
    {
        return query.getTimeout();
    }

    @Override
    public boolean isCacheable()
    {
        return query.isCacheable();
    }

    @Override
    public boolean isReadOnly()
    {
        return query.isReadOnly();
    }

    /**
     * The iterator is returned after afterQuery has already run, so rows fetched lazily while
     * iterating are read after the callback.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public Iterator iterate() throws HibernateException
    {
        // Same pattern as executeUpdate: the callback fires once per call, after the underlying
        // iterate returns or fails.
        Iterator res;
        try
        {
            // If iterate throws, the finally block still runs afterQuery before the exception
            // leaves this method.
            res = query.iterate();
        }
        finally
        {
            afterQuery();
        }
        return res;
    }

    @Override
    public List list() throws HibernateException
    {
        // Same pattern: afterQuery runs after query.list() has finished, successfully or not.
        List res;
        try
        {
            // A result transformer set earlier is applied inside this call. The list is therefore
            // already transformed when afterQuery runs.
            res = query.list();
        }
        finally
        {
            afterQuery();
        }
        // The list is returned exactly as the inner query produced it; the wrapper does not copy
        // or filter it.
        return res;
    }

    @Override
    public ScrollableResults scroll() throws HibernateException
    {
        // ScrollableResults stays open after afterQuery runs. The callback marks the end of the
        // call, not the end of reading the rows.
        ScrollableResults res;
        try
        {
            // Failures while opening the cursor trigger the callback too. Errors raised later
            // while scrolling happen outside this method and do not.
            res = query.scroll();
        }
        finally
        {
            afterQuery();
        }
        return res;
    }

    @Override
    public ScrollableResults scroll(ScrollMode scrollMode) throws HibernateException
    {
        // Same as scroll(): afterQuery fires when the cursor is opened, not when it is closed.
        ScrollableResults res;
        try
        {
            // The scroll mode is forwarded as given, with no check or default applied by the
            // wrapper.
            res = query.scroll(scrollMode);
        }
        finally
        {
            afterQuery();
        }
        // Each call opens a new cursor and fires afterQuery once. Scrolling twice therefore
        // notifies the delegate twice.
        return res;
    }

    /**
     * Every parameter and option setter returns this rather than the inner query's return value.
     * That keeps chained calls on the wrapper, so the later list() or uniqueResult() still
     * triggers afterQuery.
     */
    @Override
    public Query setBigDecimal(int position, BigDecimal value)
    {
        query.setBigDecimal(position, value);
        return this;
    }

    @Override
    public Query setBigDecimal(String name, BigDecimal value)
    {
        query.setBigDecimal(name, value);
        return this;
    }

    @Override
    public Query setBigInteger(int position, BigInteger value)
    {
        query.setBigInteger(position, value);
        return this;
    }

    @Override
    public Query setBigInteger(String name, BigInteger value)
    {
        query.setBigInteger(name, value);
        return this;
    }

    @Override
    public Query setBinary(int position, byte[] value)
    {
        query.setBinary(position, value);
        return this;
    }

    @Override
    public Query setBinary(String name, byte[] value)
    {
        query.setBinary(name, value);
        return this;
    }

    @Override
    public Query setBoolean(int position, boolean value)
    {
        query.setBoolean(position, value);
        return this;
    }

    @Override
    public Query setBoolean(String name, boolean value)
    {
        query.setBoolean(name, value);
        return this;
    }

    @Override
    public Query setByte(int position, byte value)
    {
        query.setByte(position, value);
        return this;
    }

    @Override
    public Query setByte(String name, byte value)
    {
        query.setByte(name, value);
        return this;
    }

    @Override
    public Query setCacheable(boolean cacheable)
    {
        query.setCacheable(cacheable);
        return this;
    }

    @Override
    public Query setCacheMode(CacheMode cacheMode)
    {
        query.setCacheMode(cacheMode);
        return this;
    }

    @Override
    public Query setCacheRegion(String cacheRegion)
    {
        query.setCacheRegion(cacheRegion);
        return this;
    }

    @Override
    public Query setCalendar(int position, Calendar calendar)
    {
        query.setCalendar(position, calendar);
        return this;
    }

    @Override
    public Query setCalendar(String name, Calendar calendar)
    {
        query.setCalendar(name, calendar);
        return this;
    }

    @Override
    public Query setCalendarDate(int position, Calendar calendar)
    {
        query.setCalendarDate(position, calendar);
        return this;
    }

    @Override
    public Query setCalendarDate(String name, Calendar calendar)
    {
        query.setCalendarDate(name, calendar);
        return this;
    }

    @Override
    public Query setCharacter(int position, char value)
    {
        query.setCharacter(position, value);
        return this;
    }

    @Override
    public Query setCharacter(String name, char value)
    {
        query.setCharacter(name, value);
        return this;
    }

    @Override
    public Query setComment(String comment)
    {
        query.setComment(comment);
        return this;
    }

    @Override
    public Query setDate(int position, Date date)
    {
        query.setDate(position, date);
        return this;
    }

    @Override
    public Query setDate(String name, Date date)
    {
        query.setDate(name, date);
        return this;
    }

    @Override
    public Query setDouble(int position, double value)
    {
        query.setDouble(position, value);
        return this;
    }

    @Override
    public Query setDouble(String name, double value)
    {
        query.setDouble(name, value);
        return this;
    }

    @Override
    public Query setEntity(int position, Object entity)
    {
        query.setEntity(position, entity);
        return this;
    }

    @Override
    public Query setEntity(String name, Object entity)
    {
        query.setEntity(name, entity);
        return this;
    }

    @Override
    public Query setFetchSize(int fetchSize)
    {
        query.setFetchSize(fetchSize);
        return this;
    }

    @Override
    public Query setFirstResult(int firstResult)
    {
        // Paging example: wrapper.setFirstResult(20).setMaxResults(10).list() asks for rows 21 to
        // 30, since the offset is zero-based, and fires afterQuery once.
        query.setFirstResult(firstResult);
        return this;
    }

    @Override
    public Query setFloat(int position, float value)
    {
        query.setFloat(position, value);
        return this;
    }

    @Override
    public Query setFloat(String name, float value)
    {
        query.setFloat(name, value);
        return this;
    }

    @Override
    public Query setFlushMode(FlushMode flushMode)
    {
        query.setFlushMode(flushMode);
        return this;
    }

    @Override
    public Query setInteger(int position, int value)
    {
        query.setInteger(position, value);
        return this;
    }

    @Override
    public Query setInteger(String name, int value)
    {
        query.setInteger(name, value);
        return this;
    }

    @Override
    public Query setLocale(int position, Locale locale)
    {
        query.setLocale(position, locale);
        return this;
    }

    @Override
    public Query setLocale(String name, Locale locale)
    {
        query.setLocale(name, locale);
        return this;
    }

    /**
     * The name and lock mode are forwarded together, unchanged. Which names the inner query
     * accepts is decided there, not here.
     */
    @Override
    public Query setLockMode(String name, LockMode lockMode)
    {
        query.setLockMode(name, lockMode);
        return this;
    }

    /**
     * Like the other setters, this returns the wrapper rather than the inner query's own result.
     * Chaining from here continues on this wrapper, and its executions call afterQuery.
     */
    @Override
    public Query setLockOptions(LockOptions lockOptions)
    {
        query.setLockOptions(lockOptions);
        return this;
    }

    @Override
    public Query setLong(int position, long value)
    {
        query.setLong(position, value);
        return this;
    }

    @Override
    public Query setLong(String name, long value)
    {
        query.setLong(name, value);
        return this;
    }

    @Override
    public Query setMaxResults(int maxResults)
    {
        query.setMaxResults(maxResults);
        return this;
    }

    @Override
    public Query setParameter(int position, Object value) throws HibernateException
    {
        query.setParameter(position, value);
        return this;
    }

    @Override
    public Query setParameter(int position, Object value, Type type)
    {
        query.setParameter(position, value, type);
        return this;
    }

    @Override
    public Query setParameter(String name, Object value) throws HibernateException
    {
        query.setParameter(name, value);
        return this;
    }

    @Override
    public Query setParameter(String name, Object value, Type type)
    {
        query.setParameter(name, value, type);
        return this;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Query setParameterList(String name, Collection values) throws HibernateException
    {
        // An empty collection or a null name is passed straight through. Any error comes from the
        // inner query, not the wrapper.
        query.setParameterList(name, values);
        return this;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Query setParameterList(String name, Collection values, Type type) throws HibernateException
    {
        query.setParameterList(name, values, type);
        return this;
    }

    @Override
    public Query setParameterList(String name, Object[] values) throws HibernateException
    {
        query.setParameterList(name, values);
        return this;
    }

    @Override
    public Query setParameterList(String name, Object[] values, Type type) throws HibernateException
    {
        query.setParameterList(name, values, type);
        return this;
    }

    @Override
    public Query setParameters(Object[] values, Type[] types) throws HibernateException
    {
        // Both arrays go to the inner query as a pair. The wrapper does not compare their lengths,
        // so any mismatch surfaces there.
        query.setParameters(values, types);
        return this;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Query setProperties(Map bindings) throws HibernateException
    {
        query.setProperties(bindings);
        return this;
    }

    @Override
    public Query setProperties(Object bean) throws HibernateException
    {
        // Binding from a bean is done entirely by the inner query. The wrapper adds only the
        // chaining return.
        query.setProperties(bean);
        return this;
    }

    @Override
    public Query setReadOnly(boolean readOnly)
    {
        query.setReadOnly(readOnly);
        return this;
    }

    @Override
    public Query setResultTransformer(ResultTransformer resultTransformer)
    {
        // The transformer stays on the inner query. It affects the results of later list and
        // uniqueResult calls on either object.
        query.setResultTransformer(resultTransformer);
        return this;
    }

    @Override
    public Query setSerializable(int position, Serializable value)
    {
        query.setSerializable(position, value);
        return this;
    }

    @Override
    public Query setSerializable(String name, Serializable value)
    {
        query.setSerializable(name, value);
        return this;
    }

    @Override
    public Query setShort(int position, short value)
    {
        query.setShort(position, value);
        return this;
    }

    @Override
    public Query setShort(String name, short value)
    {
        query.setShort(name, value);
        return this;
    }

    @Override
    public Query setString(int position, String value)
    {
        // Like every positional setter here, the position is forwarded without bounds checking.
        query.setString(position, value);
        return this;
    }

    @Override
    public Query setString(String name, String value)
    {
        query.setString(name, value);
        return this;
    }

    @Override
    public Query setText(int position, String text)
    {
        query.setText(position, text);
        return this;
    }

    @Override
    public Query setText(String name, String text)
    {
        query.setText(name, text);
        return this;
    }

    @Override
    public Query setTime(int position, Date date)
    {
        query.setTime(position, date);
        return this;
    }

    @Override
    public Query setTime(String name, Date date)
    {
        query.setTime(name, date);
        return this;
    }

    @Override
    public Query setTimeout(int timeout)
    {
        // The timeout is applied by the inner query when it executes. afterQuery still runs if
        // execution fails because the timeout expired.
        query.setTimeout(timeout);
        return this;
    }

    @Override
    public Query setTimestamp(int position, Date date)
    {
        query.setTimestamp(position, date);
        return this;
    }

    @Override
    public Query setTimestamp(String name, Date date)
    {
        query.setTimestamp(name, date);
        return this;
    }

    @Override
    public Object uniqueResult() throws HibernateException
    {
        // Same pattern. If query.uniqueResult() throws because more than one row matched,
        // afterQuery still runs first.
        Object res;
        // When no row matches, the inner query returns null. That null is stored and returned
        // after the callback, just like a real result.
        try
        {
            res = query.uniqueResult();
        }
        finally
        {
            afterQuery();
        }
        // When both calls complete without throwing, the value returned is exactly what the inner
        // query produced.
        return res;
    }

    /**
     * The single place that calls the hcriteria callback. Every execution method above goes
     * through it.
     */
    private void afterQuery()
    {
        // Any exception the delegate throws propagates out of the execution method. In the finally
        // blocks above, it replaces the query's own exception.
        hcriteria.afterQuery(session);
    }
}

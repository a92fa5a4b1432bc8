/*
 * Maps a BackTimer value onto four columns, namely status code, start time, deadline and elapsed
 * time, for Hibernate. Reading rebuilds the timer from a result set, writing binds four
 * consecutive statement parameters, and the order in SQL_TYPES is the column order both sides use.
 * Values are declared immutable and copied by cloning the timer.
 */
package ru.weldalix.common.server.hibernate;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.lang.ObjectUtils;
import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.usertype.UserType;

import ru.weldalix.core.server.timer.BackTimer;
import ru.weldalix.core.shared.timer.Status;

/**
 * Тип для поддержки с БД CI таймеров.</br>
 * Используемые классы:</br>
 * {@link BackTimer}</br>
 * {@link Status}</br>
 * 
 * Маппинг колонок:</br>
 * statuse - {@link Status#getCode()}</br>
 * startTime - время начала отсчета времени таймер или null</br>
 * deadLineTime - время, через которое таймер должен сработать или null</br>
 * elapsed - общее время, которое отсчитал таймер</br>
 * 
 */
public class BackTimerUserType implements UserType
{
    /**
     * типы полей в таблице
     * 0 - код статуса, 1 - время начала отчета, 2 - время в которое таймер ДОЛЖЕН сработать, 3 - сколько времени отсчитал таймер
     */
    static final int[] SQL_TYPES = new int[] {Types.CHAR, Types.BIGINT, Types.BIGINT, Types.BIGINT};

    /**
     * {@inheritDoc}
     */
    @Override
    public Object assemble(Serializable cached, Object owner) throws HibernateException
    {
        return cached;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object deepCopy(Object value) throws HibernateException
    {
        if (value == null)
        {
            return null;
        }
        // Copying is delegated to BackTimer.clone; replace uses this same copy.
        BackTimer timer = (BackTimer)value;
        return timer.clone();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Serializable disassemble(Object value) throws HibernateException
    {
        return (Serializable)value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object x, Object y) throws HibernateException
    {
        return ObjectUtils.equals(x, y);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode(Object x) throws HibernateException
    {
        return x == null ? 0 : x.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isMutable()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object nullSafeGet(ResultSet rs, String[] names, SessionImplementor session, Object owner)
            throws HibernateException, SQLException
    {
        // A null status code marks the whole timer as absent, so the other three columns are not
        // read.
        String state = rs.getString(names[0]);
        if (state == null)
        {
            return null;
        }
        // ResultSet.getLong yields 0 for SQL NULL, so a missing start time or elapsed value
        // arrives here as 0.
        Long startTime = rs.getLong(names[1]);
        Long deadLineTime = rs.getLong(names[2]);
        // wasNull reports on the most recent read, so it must follow the deadline column directly;
        // a NULL deadline stays null rather than 0.
        if (rs.wasNull())
        {
            deadLineTime = null;
        }
        Long elapsed = rs.getLong(names[3]);
        // The constructor takes status, start, elapsed, deadline, which differs from the column
        // order: a row with start 1000, deadline NULL and elapsed 500 builds a timer with start
        // 1000, elapsed 500 and a null deadline, its status taken from Status.getByCode.
        return new BackTimer(Status.getByCode(state), null == startTime ? 0L : startTime, null == elapsed ? 0L : elapsed,
                deadLineTime);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index, SessionImplementor session)
            throws HibernateException, SQLException
    {
        BackTimer timer = (BackTimer)value;
        // Casting null is legal in Java, so the check after the cast still routes a null value to
        // the all-NULL branch.
        if (value != null)
        {
            // Parameters index to index+3 follow the SQL_TYPES column order.
            st.setString(index, timer.getStatus().getCode());
            st.setLong(index + 1, timer.getStartTime());
            Long deadLineTime = timer.getDeadLineTime();
            if (deadLineTime != null)
            {
                st.setLong(index + 2, deadLineTime);
            }
            else
            {
                // setNull takes the column's SQL type from SQL_TYPES so the driver can bind a
                // typed NULL.
                st.setNull(index + 2, SQL_TYPES[2]);
            }
            st.setLong(index + 3, timer.getElapsed());
        }
        else
        {
            st.setNull(index, SQL_TYPES[0]);
            st.setNull(index + 1, SQL_TYPES[1]);
            st.setNull(index + 2, SQL_TYPES[2]);
            st.setNull(index + 3, SQL_TYPES[3]);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object replace(Object original, Object target, Object owner) throws HibernateException
    {
        return deepCopy(original);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<BackTimer> returnedClass()
    {
        return BackTimer.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int[] sqlTypes()
    {
        return SQL_TYPES;
    }
}

/*
 * Stores a DateTimeInterval as one BIGINT column of milliseconds for Hibernate. Reading, writing,
 * caching and copying all pass through the millisecond count, and a String holding a number is
 * also accepted on the write and disassemble paths, parsed as milliseconds.
 */
package ru.weldalix.common.server.hibernate;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.usertype.UserType;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Класс отвечает за конвертацию {@link DateTimeInterval} в БД и обратно</br>
 * 
 */
public class DateTimeIntervalUserType implements UserType
{
    static final int[] SQL_TYPES = new int[] {Types.BIGINT};

    @Override
    public Object assemble(Serializable cached, Object owner) throws HibernateException
    {
        if (null == cached)
        {
            return null;
        }
        // The cached form is the Long produced by disassemble, unboxed back into milliseconds.
        return new DateTimeInterval((long)cached);
        
    }

    @Override
    public Object deepCopy(Object value) throws HibernateException
    {
        if (value == null)
        {
            return null;
        }
        DateTimeInterval from = (DateTimeInterval)value;
        // Copies by rebuilding from the millisecond count rather than sharing the instance.
        return new DateTimeInterval(from.toMiliseconds());
    }

    @Override
    public Serializable disassemble(Object value) throws HibernateException
    {
        if (null == value)
        {
            return null;
        }
        if (value instanceof String)
        {
            // A numeric string such as "60000" is cached as 60000L; a non-numeric one throws
            // NumberFormatException.
            return Long.parseLong((String)value);
        }
        
        return ((DateTimeInterval)value).toMiliseconds();
    }

    @Override
    public boolean equals(Object x, Object y) throws HibernateException
    {
        return Objects.equal(x, y);
    }

    @Override
    public int hashCode(Object x) throws HibernateException
    {
        return ObjectUtils.hashCode(x);
    }

    @Override
    public boolean isMutable()
    {
        // Marked mutable, so Hibernate keeps its own deep copies to detect changes.
        return true;
    }

    @Override
    public Object nullSafeGet(ResultSet rs, String[] names, SessionImplementor session, Object owner)
            throws HibernateException, SQLException
    {
        long ms = rs.getLong(names[0]);
        // getLong returns 0 for SQL NULL, so wasNull is what tells a NULL column from a
        // zero-length interval.
        if (rs.wasNull())
        {
            return null;
        }
        return new DateTimeInterval(ms);

    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index, SessionImplementor session)
            throws HibernateException, SQLException
    {
        if (value instanceof String)
        {
            // String values are written as their parsed number, e.g. "1500" binds 1500.
            st.setLong(index, Long.parseLong((String)value));
            return;
        }
        
        DateTimeInterval dtInterval = (DateTimeInterval)value;

        // A null value passes the cast above and reaches the typed-NULL branch.
        if (value != null)
        {
            st.setLong(index, dtInterval.toMiliseconds());
        }
        else
        {
            st.setNull(index, SQL_TYPES[0]);
        }

    }

    @Override
    public Object replace(Object original, Object target, Object owner) throws HibernateException
    {
        return deepCopy(original);
    }

    @Override
    public Class<?> returnedClass()
    {
        return DateTimeInterval.class;
    }

    @Override
    public int[] sqlTypes()
    {
        return SQL_TYPES;
    }

}

/*
 * Hibernate user type that keeps a ClassFqn in one VARCHAR column, and a SQL NULL maps to null in
 * both directions. Writing uses the value's toString, and both reading and cache restore use
 * ClassFqn.parse. Values are treated as immutable, so copying and merging reuse the same instance,
 * and the second-level cache holds only its string form.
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

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Класс отвечает за конвертацию {@link ClassFqn} в БД и обратно: fqn хранится строкой (id или id$caseCode).
 */
public class ClassFqnType implements UserType
{
    /**
     * One VARCHAR column; nullSafeSet reuses element 0 as the SQL type for NULL parameters.
     */
    static final int[] SQL_TYPES = new int[] { Types.VARCHAR };

    @Override
    public Object assemble(Serializable cached, Object owner) throws HibernateException
    {
        return null == cached ? null : ClassFqn.parse((String)cached);
    }

    @Override
    public Object deepCopy(Object value) throws HibernateException
    {
        // fqn неизменяем
        return value;
    }

    @Override
    public Serializable disassemble(Object value) throws HibernateException
    {
        // The cached form is the string written to the database, which assemble turns back into a
        // ClassFqn.
        return null == value ? null : value.toString();
    }

    @Override
    public boolean equals(Object x, Object y) throws HibernateException
    {
        return Objects.equal(x, y);
    }

    @Override
    public int hashCode(Object x) throws HibernateException
    {
        return null == x ? 0 : x.hashCode();
    }

    @Override
    public boolean isMutable()
    {
        // Reported as immutable, so Hibernate has no need to copy values through deepCopy to
        // compare them during dirty checking.
        return false;
    }

    @Override
    public Object nullSafeGet(ResultSet rs, String[] names, SessionImplementor session, Object owner)
            throws HibernateException, SQLException
    {
        String fqn = rs.getString(names[0]);
        return null == fqn ? null : ClassFqn.parse(fqn);
    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index, SessionImplementor session)
            throws HibernateException, SQLException
    {
        if (null == value)
        {
            st.setNull(index, SQL_TYPES[0]);
        }
        else
        {
            st.setString(index, value.toString());
        }
    }

    @Override
    public Object replace(Object original, Object target, Object owner) throws HibernateException
    {
        // Merging onto a detached entity can hand over the same instance because it is never
        // changed.
        return original;
    }

    @Override
    public Class<?> returnedClass()
    {
        return ClassFqn.class;
    }

    @Override
    public int[] sqlTypes()
    {
        return SQL_TYPES;
    }
}

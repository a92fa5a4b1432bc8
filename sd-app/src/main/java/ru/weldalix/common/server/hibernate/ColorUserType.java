/*
 * Hibernate user type that keeps a Color in one VARCHAR column as the six-digit code from
 * getString, and a SQL NULL maps to null in both directions. The Color constructor rebuilds the
 * value when a row or a cached value is read. Because Color is immutable, deepCopy and replace
 * return the given instance.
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

import ru.weldalix.common.shared.utils.Color;

/**
 * Класс отвечает за конвертацию {@link Color} в БД и обратно: цвет хранится строкой "rrggbb".
 */
public class ColorUserType implements UserType
{
    static final int[] SQL_TYPES = new int[] { Types.VARCHAR };

    @Override
    public Object assemble(Serializable cached, Object owner) throws HibernateException
    {
        // The constructor normalizes the stored code, so a cached "FF0000" becomes the code
        // "ff0000", and a string that is not a color raises NumberFormatException.
        return null == cached ? null : new Color((String)cached);
    }

    @Override
    public Object deepCopy(Object value) throws HibernateException
    {
        // Цвет неизменяем
        return value;
    }

    @Override
    public Serializable disassemble(Object value) throws HibernateException
    {
        return null == value ? null : ((Color)value).getString();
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
        return false;
    }

    @Override
    public Object nullSafeGet(ResultSet rs, String[] names, SessionImplementor session, Object owner)
            throws HibernateException, SQLException
    {
        String code = rs.getString(names[0]);
        // Same parsing as assemble: "#abc" in the column reads back as code "aabbcc", and a
        // malformed value throws NumberFormatException from the Color constructor.
        return null == code ? null : new Color(code);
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
            // getString is written rather than html(), so the column holds the code without a
            // leading '#'.
            st.setString(index, ((Color)value).getString());
        }
    }

    @Override
    public Object replace(Object original, Object target, Object owner) throws HibernateException
    {
        return original;
    }

    @Override
    public Class<?> returnedClass()
    {
        return Color.class;
    }

    @Override
    public int[] sqlTypes()
    {
        return SQL_TYPES;
    }
}

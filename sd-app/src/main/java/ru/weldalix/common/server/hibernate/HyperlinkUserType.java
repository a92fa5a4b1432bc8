/*
 * Hibernate composite type that spreads an immutable Hyperlink over two string columns, text first
 * and address second, and joins them back when a row is read. PROPERTY_NAMES, PROPERTY_TYPES,
 * getPropertyValue, nullSafeGet and nullSafeSet all use the same order, with index 0 for the text
 * and index 1 for the address, so queries on the text or url property hit the right column. The
 * cached form is the Hyperlink object itself, and copies, merges and caching reuse the given
 * instance.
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
import org.hibernate.type.StringType;
import org.hibernate.type.Type;
import org.hibernate.usertype.CompositeUserType;

import ru.weldalix.common.shared.utils.Hyperlink;

/**
 * Класс отвечает за конвертацию {@link Hyperlink} в БД и обратно: текст и адрес ссылки хранятся в
 * двух строковых столбцах (в этом порядке).
 */
public class HyperlinkUserType implements CompositeUserType
{
    /**
     * This order must stay in step with the column indexes used in nullSafeGet and nullSafeSet.
     */
    private static final String[] PROPERTY_NAMES = new String[] { "text", "url" };
    private static final Type[] PROPERTY_TYPES = new Type[] { StringType.INSTANCE, StringType.INSTANCE };

    @Override
    public Object assemble(Serializable cached, SessionImplementor session, Object owner) throws HibernateException
    {
        // Ссылка неизменяема и сериализуема, кэшируется как есть
        return cached;
    }

    @Override
    public Object deepCopy(Object value) throws HibernateException
    {
        return value;
    }

    @Override
    public Serializable disassemble(Object value, SessionImplementor session) throws HibernateException
    {
        // The value is cached as is, so this cast requires the stored object to be Serializable.
        return (Serializable)value;
    }

    @Override
    public boolean equals(Object x, Object y) throws HibernateException
    {
        return Objects.equal(x, y);
    }

    @Override
    public String[] getPropertyNames()
    {
        return PROPERTY_NAMES;
    }

    @Override
    public Type[] getPropertyTypes()
    {
        return PROPERTY_TYPES;
    }

    @Override
    public Object getPropertyValue(Object component, int property) throws HibernateException
    {
        Hyperlink link = (Hyperlink)component;
        // Any index other than 0 is treated as the address, matching the two entries of
        // PROPERTY_NAMES.
        return 0 == property ? link.getText() : link.getURL();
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
        String text = rs.getString(names[0]);
        String url = rs.getString(names[1]);
        // Null is returned only when both columns are NULL; a row with text but no address yields
        // a Hyperlink whose address is null.
        return null == text && null == url ? null : new Hyperlink(text, url);
    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index, SessionImplementor session)
            throws HibernateException, SQLException
    {
        Hyperlink link = (Hyperlink)value;
        // A null link writes NULL to both of its columns, which nullSafeGet reads back as null.
        setString(st, index, null == link ? null : link.getText());
        setString(st, index + 1, null == link ? null : link.getURL());
    }

    @Override
    public Object replace(Object original, Object target, SessionImplementor session, Object owner)
            throws HibernateException
    {
        return original;
    }

    @Override
    public Class<?> returnedClass()
    {
        return Hyperlink.class;
    }

    /**
     * Ссылка неизменяема: части ссылки не устанавливаются по отдельности
     */
    @Override
    public void setPropertyValue(Object component, int property, Object value) throws HibernateException
    {
        throw new UnsupportedOperationException("Hyperlink is immutable");
    }

    /**
     * Binds the string, or a VARCHAR-typed NULL when it is null, so each of the two columns gets a
     * typed null for a missing part.
     */
    private static void setString(PreparedStatement st, int index, String value) throws SQLException
    {
        if (null == value)
        {
            st.setNull(index, Types.VARCHAR);
        }
        else
        {
            st.setString(index, value);
        }
    }
}

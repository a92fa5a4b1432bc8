/*
 * Hibernate basic type for identifier columns, stored as BIGINT and mapped to Long. Its Java
 * descriptor also accepts a String or an IUUIDIdentifiable wherever a value is wrapped or
 * unwrapped, converting it with UuidHelper.toId. This lets query parameters be given as UUID
 * strings or UUID-bearing objects. All other values go through Hibernate's standard Long
 * descriptor.
 */
package ru.weldalix.core.server.hibernate;

import java.io.Serializable;

import org.hibernate.dialect.Dialect;
import org.hibernate.type.AbstractSingleColumnStandardBasicType;
import org.hibernate.type.PrimitiveType;
import org.hibernate.type.descriptor.WrapperOptions;
import org.hibernate.type.descriptor.java.AbstractTypeDescriptor;
import org.hibernate.type.descriptor.java.JavaTypeDescriptor;
import org.hibernate.type.descriptor.java.LongTypeDescriptor;
import org.hibernate.type.descriptor.sql.BigIntTypeDescriptor;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.UuidHelper;

/**
 * Тип, используемый для хранения идентификаторов в БД.<br>
 * Переопределенный обработчик, который позволяет задавать значение идентификатора строковым UUID или объектом
 * с UUID в фильтрах запросов <br>
 */
public class IdType
        extends AbstractSingleColumnStandardBasicType<Long>
        implements PrimitiveType<Long>
{
    /**
     * The raw Class cast lets a descriptor typed for Object report Long. It can then receive
     * strings and UUID-bearing objects as well as longs.
     */
    private static final JavaTypeDescriptor INSTANCE_DESCRIPTION = new AbstractTypeDescriptor<Object>((Class)Long.class)
    {
        @Override
        public Object fromString(String string)
        {
            return UuidHelper.toId(string);
        }

        @Override
        public String toString(Object value)
        {
            if (String.class.isInstance(value))
            {
                // A string is returned as it is and is not converted to an id.
                return (String) value;
            }
            else
            {
                return LongTypeDescriptor.INSTANCE.toString((Long) value);
            }
        }

        @Override
        public <X> X unwrap(Object value, Class<X> type, WrapperOptions options)
        {
            if (String.class.isInstance(value))
            {
                // The converted id is cast to X unchecked, so the requested type is not consulted
                // on this branch.
                return (X) UuidHelper.toId((String) value);
            }
            else if (IUUIDIdentifiable.class.isInstance(value))
            {
                return (X) UuidHelper.toId(((IUUIDIdentifiable) value).getUUID());
            }
            else
            {
                // Any other value must be a Long, or the cast throws ClassCastException.
                return LongTypeDescriptor.INSTANCE.unwrap((Long) value, type, options);
            }
        }

        @Override
        public <X> Object wrap(X value, WrapperOptions options)
        {
            if (String.class.isInstance(value))
            {
                return UuidHelper.toId((String) value);
            }
            else
            {
                return LongTypeDescriptor.INSTANCE.wrap(value, options);
            }
        }
    };
    private static final Long ZERO = Long.valueOf(0);

    public static final IdType INSTANCE = new IdType();

    public IdType()
    {
        super(BigIntTypeDescriptor.INSTANCE, INSTANCE_DESCRIPTION);
    }

    @Override
    public Serializable getDefaultValue()
    {
        // The default value is 0.
        return ZERO;
    }

    @Override
    public String getName()
    {
        return "long";
    }

    @Override
    public Class getPrimitiveClass()
    {
        return long.class;
    }

    @Override
    public String objectToSQLString(Long value, Dialect dialect) throws Exception
    {
        // Renders the number as a literal, so 42 becomes "42".
        return value.toString();
    }

}

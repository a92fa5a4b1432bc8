/*
 * Hibernate entity holding one stored value: a non-null key in value_key, kept unique by a table
 * constraint, and its serialized text in value, mapped through a custom FlexTextType. Instances
 * sit in the second-level cache with transactional concurrency. Their UUID prefix is PREFIX, which
 * getPrefixLoaderUUIDPrefix also returns.
 */
package ru.weldalix.core.server.metastorage.impl.objectgraph;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.core.server.metastorage.impl.AbstractStorageValue;
import ru.weldalix.core.server.objectloader.UUIDPrefix;

/**
 * Хранилище метаданных
 */
@Entity
@Table(name = "tbl_sys_objectgraphstorage",
        uniqueConstraints = @UniqueConstraint(name = "objectgraphstorage_value_kt",
                columnNames = "value_key"))
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(ObjectGraphStorageValue.PREFIX)
public class ObjectGraphStorageValue extends UUIDIdentifiableBase implements AbstractStorageValue
{
    /**
     * Префикс UUID
     */
    public static final String PREFIX = "objectgraphvalue";

    /**
     * Ключ
     */
    @Column(name = "value_key", nullable = false)
    private String key;

    /**
     * Значение
     */
    @Type(type = "ru.weldalix.core.server.hibernate.type.FlexTextType")
    @Column(name = "value", nullable = false)
    private String value;

    /**
     * The key is the only lookup column; the DAO selects rows by it alone.
     */
    public String getKey()
    {
        return key;
    }

    /** {@inheritDoc} */
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return PREFIX;
    }

    /** {@inheritDoc} */
    @Override
    public String getType()
    {
        // The table has no type column, so every row reports the same constant type.
        return "";
    }

    /** {@inheritDoc} */
    @Override
    public String getValue()
    {
        return value;
    }

    /**
     * Two rows with equal keys break the objectgraphstorage_value_kt constraint when flushed, so
     * callers update the existing row instead of adding another.
     */
    public void setKey(String key)
    {
        this.key = key;
    }

    /**
     * Holds the already serialized form; the column is non-null, so a null value fails at flush.
     */
    public void setValue(String value)
    {
        this.value = value;
    }

}

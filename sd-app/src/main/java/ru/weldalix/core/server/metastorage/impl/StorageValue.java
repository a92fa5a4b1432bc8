/*
 * JPA entity for one serialized value in tbl_sys_metastorage, identified by a UUID with the
 * metavalue prefix. Rows are unique per combination of key, type and version, so the same key and
 * type can be stored once per version. The storage service loads rows by type and picks the
 * StorageSerializer registered under that same type string to read the value text. The value
 * column may be null and is mapped through a custom Hibernate text type, and the entity is kept in
 * the second-level cache with transactional concurrency.
 */
package ru.weldalix.core.server.metastorage.impl;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.core.server.objectloader.UUIDPrefix;

/**
 * Значение, хранящееся в серверном пуле
 */
@Entity
@Table(name = "tbl_sys_metastorage",
        uniqueConstraints = @UniqueConstraint(name = "metastorage_value_kt", columnNames = {"value_key", "value_type",
                "version_"}))
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix("metavalue")
public class StorageValue extends UUIDIdentifiableBase implements AbstractStorageValue
{
    // Same literal as the @UUIDPrefix annotation, and returned by getPrefixLoaderUUIDPrefix.
    public static final String PREFIX = "metavalue";

    @Column(name = "value_key", nullable = false)
    private String key;

    @Column(name = "value_type", nullable = false)
    private String type;

    /**
    * Серилизованное значение
    */
    @Type(type = "ru.weldalix.core.server.hibernate.type.FlexTextType")
    @Column(name = "value", nullable = true)
    private String value;

    // Starts at 0 for new rows, and is part of the unique key, so a second row with the same key
    // and type needs a different version.
    @Column(name = "version_", nullable = false)
    private Long version = 0L;

    /**
     * Возвращает ключ
     * @return
     */
    public String getKey()
    {
        return this.key;
    }

    /**
     * @return префикс UUID объектов хранилища
     */
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return PREFIX;
    }

    @Override
    public String getType()
    {
        return this.type;
    }

    @Override
    public String getValue()
    {
        return this.value;
    }

    /**
     * номер версии хранимого значения
     * @return
     */
    public long getVersion()
    {
        return this.version;
    }

    /**
     * Устаналивает значение ключа
     */
    public void setKey(String key)
    {
        this.key = key;
    }

    /**
     * Устанавливает тип значения
     * @param type
     *            тип значения
     */
    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Устаналивает значение
     * @param value
     *            значение
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Устанавливает номер версии хранимогозначения
     * @param version
     *            - версия значения 
     */
    public void setVersion(long version)
    {
        this.version = version;
    }
}

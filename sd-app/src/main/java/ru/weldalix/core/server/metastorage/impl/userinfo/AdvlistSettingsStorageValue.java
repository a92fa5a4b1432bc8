package ru.weldalix.core.server.metastorage.impl.userinfo;

import java.util.Set;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;

import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.core.server.metastorage.impl.AbstractStorageValue;
import ru.weldalix.core.server.objectloader.UUIDPrefix;

/**
 *
 * Хранит настройки для списка и расширенноых оповешений
 */
@Entity
@BatchSize(size = 100)
@Table(name = "tbl_sys_advliststorage")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(AdvlistSettingsStorageValue.PREFIX)
public class AdvlistSettingsStorageValue extends UUIDIdentifiableBase implements AbstractStorageValue
{
    /**
     * Префикс UUID-а хранения расширенной фильтрации
     */
    public static final String PREFIX = "advlistStorage";

    /**
     * Элемент для получения настроек
     */
    @Type(type = "ru.weldalix.core.server.hibernate.type.FlexTextType")
    @Column(name = "value", nullable = false)
    private String value;

    /**
     * UUID автора конфигурации
     */
    @Column(name = "authorUuid", nullable = false)
    @Index(name="idx_advliststorage_author")
    private String authorUuid;

    /**
     * Идентификаторы владельцев конгфигурации. Владельцу разрешено использовать данную конфигурацию.
     */
    @ElementCollection(fetch = FetchType.LAZY)
    @JoinTable(name = "tbl_sys_advliststorage_oids")
    @Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
    @org.hibernate.annotations.BatchSize(size = 100)
    private Set<String> ownerUuids;

    /**
     * Класс колонок списка
     */
    @Column(name = "classId", nullable = true)
    private String classId;

    /**
     * Возвращает UUID автора настройки
     */
    public String getAuthorUuid()
    {
        return authorUuid;
    }

    /**
     * Возвращает UUID класса объекта для которого предназначен набор колонок
     */
    public String getClassId()
    {
        return classId;
    }

    /**
     * Возвращает uuid-ы владельцев настройки
     */
    public Set<String> getOwnerUuids()
    {
        return ownerUuids;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.core.server.metastorage.impl.AbstractStorageValue#getPrefixLoaderUUIDPrefix()
     */
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return PREFIX;
    }

    /**
     * Type для {@link AbstractStorageValue}
     */
    @Override
    public String getType()
    {
        // Тип настроек
        return "";
    }

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.core.server.metastorage.impl.AbstractStorageValue#getValue()
     */
    @Override
    public String getValue()
    {
        return value;
    }

    /**
     * Устанавливает UUID автора конфигурации
     */
    public void setAuthorUuid(String authorUuid)
    {
        this.authorUuid = authorUuid;
    }

    /**
     * Устанавливает класс колонок списка
     */
    public void setClassId(String classId)
    {
        this.classId = classId;
    }

    /**
     * Устанавливает uuid-ы владельцев настройки
     *
     * @param ownerUuids uuid-ы владельцев настройки
     */
    public void setOwnerUuids(Set<String> ownerUuids)
    {
        this.ownerUuids = ownerUuids;
    }

    /**
     * Устанавливает значение в соответствии с сериализацией
     */
    public void setValue(String value)
    {
        this.value = value;
    }
}

/*
 * Base for persistent entities that get a numeric id from a database sequence and expose it as a
 * prefixed string UUID. The UUID is built lazily from the id and the loader prefix, then cached.
 * Equality goes by UUID against any IUUIDIdentifiable, hashing goes by the id, and ordering goes
 * by the id in ascending order.
 */
package ru.weldalix.core.server;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.SequenceGenerator;

import org.hibernate.annotations.Type;

import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderUUIDIdentifiable;
import ru.weldalix.core.shared.HasId;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.LStr;

/**
 * Базовый класс для объектов у которых есть уникальный идентификатор
 */
@MappedSuperclass
@SuppressWarnings("rawtypes")
public abstract class UUIDIdentifiableBase implements HasId, IUUIDIdentifiable, Comparable, IPrefixObjectLoaderUUIDIdentifiable
{
    /**
     * Values come from objectid_sequence; with allocationSize 100 the persistence provider
     * reserves ids in blocks of 100 per sequence call. The column is read and written through a
     * custom Hibernate type.
     */
    @Id
    @Column(name = "id")
    @Type(type = "ru.weldalix.core.server.hibernate.IdType")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_GEN")
    @SequenceGenerator(name = "SEQ_GEN", sequenceName = "objectid_sequence", allocationSize = 100)
    private long id;

    /**
     * Cached UUID; transient, so it is neither persisted nor serialized.
     */
    private transient String uuid;

    @Override
    public int compareTo(final Object o)
    {
        // For null or objects of other types -1 is returned, so this object sorts before them.
        if(o instanceof UUIDIdentifiableBase)
        {
            final UUIDIdentifiableBase ob = (UUIDIdentifiableBase)o;
            if(id == ob.id)
            {
                return 0;
            }
            else
            {
                return id > ob.id ? 1 : -1;
            }
        }
        else
        {
            return -1;
        }
    }

    @Override
    public boolean equals(final Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        if(obj == null)
        {
            return false;
        }
        // Any IUUIDIdentifiable with the same UUID counts as equal, including objects of other
        // classes.
        if(!(obj instanceof IUUIDIdentifiable))
        {
            return false;
        }

        final IUUIDIdentifiable other = (IUUIDIdentifiable)obj;
        return ObjectUtils.equals(getUUID(), other.getUUID());
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    @Attribute(editable = false, title = { //
    @LStr("Уникальный идентификатор"), //
    @LStr(lang = "en", value = "Unique identifier") }, //
        example = @LStr("root$3452346"), unique = true)
    public String getUUID()
    {
        if(null != uuid)
        {
            return uuid;
        }
        // Id 0 means no id has been assigned yet. Null is returned without caching, so the UUID is
        // built on the first call after an id is set.
        if(0 == id)
        {
            return null;
        }
        uuid = UuidHelper.toUuid(id, getPrefixLoaderUUIDPrefix());
        return uuid;
    }

    @Override
    public int hashCode()
    {
        return UuidHelper.hashCode(id);
    }

    public void setId(final long id)
    {
        this.id = id;
    }

    @Override
    public String toString()
    {
        // Without an id this prints the class name followed by :null.
        return getClass().getName() + ":" + getUUID();
    }
}

/*
 * Persistent link between a user, a list content, a card class and one stored settings record,
 * with flags for whether it is active, selectable and the user's default, plus the time it was
 * last picked. The four key columns form a composite id, and equals and hashCode use exactly those
 * four, so two instances with the same key are equal whatever their flags. Entities go to the
 * second-level cache with a transactional strategy and are fetched in batches of 100.
 */
package ru.weldalix.core.server.metastorage.impl.userinfo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Настройки пользователя для списков
 * 
 */
@Entity
@BatchSize(size = 100)
@Table(name = "tbl_sys_useradvl_settings")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
public class UserAdvlistSettings implements Serializable
{
    public static final ClassFqn EMPTY = ClassFqn.parse("");

    private static final long serialVersionUID = -5248787283401067622L;

    /**
     * userUuid, contentUuid, advlistSettingsId and cardFqn together make up the composite key.
     */
    @Id
    @Column(name = "useruuid")
    private String userUuid;

    @Id
    @Column(name = "contentuuid")
    private String contentUuid;

    /**
     * The DAO uses 0 as "no settings": such links are ignored when finding the active link and are
     * deleted rather than demoted when another default is set.
     */
    @Id
    @Column(name = "advlistsettings_id")
    private long advlistSettingsId;

    /**
     * Holds ClassFqn.toString() of the card class; the DAO compares it with that string form, and
     * a null value is accepted when looking up defaults.
     */
    @Id
    @Column(name = "cardfqn")
    private String cardFqn;

    private boolean active;

    // По умолчанию настройки доступны для выбора
    private boolean selectable = true;

    // Значение null трактуется как false
    private Boolean def;

    /**
     * Stays null until the link is first activated; the DAO orders active links by it ascending.
     */
    @Column(name = "lastpicktime")
    private Date lastPickTime;

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        // Exact class comparison, so an instance of a subclass is never equal to one of this
        // class.
        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }
        UserAdvlistSettings other = (UserAdvlistSettings)obj;
        return ObjectUtils.equals(getUserUuid(), other.getUserUuid())
            && ObjectUtils.equals(getContentUuid(), other.getContentUuid())
            && ObjectUtils.equals(getAdvlistSettingsId(), other.getAdvlistSettingsId())
            && ObjectUtils.equals(getCardFqn(), other.getCardFqn());
    }

    public long getAdvlistSettingsId()
    {
        return advlistSettingsId;
    }

    public String getCardFqn()
    {
        return cardFqn;
    }

    public String getContentUuid()
    {
        return contentUuid;
    }

    public Date getLastPickTime()
    {
        return lastPickTime;
    }

    public String getUserUuid()
    {
        return userUuid;
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(getUserUuid(), getContentUuid(), getAdvlistSettingsId(), getCardFqn());
    }

    public boolean isActive()
    {
        return active;
    }

    public boolean isDefault()
    {
        // A null def reads as false.
        return Boolean.TRUE.equals(def);
    }

    public boolean isSelectable()
    {
        return selectable;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void setAdvlistSettingsId(long advlistSettingsId)
    {
        this.advlistSettingsId = advlistSettingsId;
    }

    public void setCardFqn(String cardFqn)
    {
        this.cardFqn = cardFqn;
    }

    public void setContentUuid(String contentUuid)
    {
        this.contentUuid = contentUuid;
    }

    /**
     * Takes a primitive, so def can be set to true or false but never back to null.
     */
    public void setDefault(boolean def)
    {
        this.def = def;
    }

    public void setLastPickTime(Date lastPickTime)
    {
        this.lastPickTime = lastPickTime;
    }

    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }

    public void setUserUuid(String userUuid)
    {
        this.userUuid = userUuid;
    }
}

package ru.weldalix.core.server.script.api.accesskeys;

import java.util.Date;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang.time.DateUtils;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Index;

/**
 * Реализация access key
 *
 */
@Entity
@Table(name = "tbl_sys_access_key")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
public class AccessKey implements IAccessKey
{
    /**
     * Identity comes from Hibernate's uuid2 generator when the entity is saved, so a new key has
     * no uuid until save; setUuid overrides that value.
     */
    @Id
    @Column(name = "uuid", nullable = false)
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid2")
    private String uuid;
    /**
     * Время жизни, по умолчанию - неделя
     * 604 800 000 - неделя в миллисекундах
     */
    @Column(name = "deadline")
    @Index(name = "idx_accesskey_deadline")
    private Date deadline = new Date(System.currentTimeMillis() + 604_800_000);
    /** Тип: по умолчанию - многоразовый */
    @Column(name = "type_")
    private AccessKeyType type = AccessKeyType.REUSABLE;
    /** Имя сотрудника */
    @Column(name = "username")
    private String username;

    public Date getDeadline()
    {
        return deadline;
    }

    public AccessKeyType getType()
    {
        return type;
    }

    public String getUsername()
    {
        return username;
    }

    public String getUuid()
    {
        return uuid;
    }

    /**
     * Задаёт время жизни
     * @param deadline дата, отличная от null
     * @return этот экземпляр
     */
    public AccessKey setDeadline(Date deadline)
    {
        this.deadline = deadline;
        return this;
    }

    /**
     * Устанавливает время жизни
     * @param days количество дней
     * @return этот экземпляр
     */
    public AccessKey setDeadlineDays(int days)
    {
        this.deadline = DateUtils.addDays(new Date(), days);
        return this;
    }

    /**
     * Устанавливает время жизни
     * @param hours количество часов
     * @return этот экземпляр
     */
    public AccessKey setDeadlineHours(int hours)
    {
        this.deadline = DateUtils.addHours(new Date(), hours);
        return this;
    }

    /**
     * Устанавливает время жизни
     * @param minutes количество минут
     * @return этот экземпляр
     */
    public AccessKey setDeadlineMinutes(int minutes)
    {
        this.deadline = DateUtils.addMinutes(new Date(), minutes);
        return this;
    }

    /**
     * Устанавливает время жизни
     * @param years количество лет
     * @return этот экземпляр
     */
    public AccessKey setDeadlineYears(int years)
    {
        this.deadline = DateUtils.addYears(new Date(), years);
        return this;
    }

    /**
     * Помечает КК как одноразовую
     * @return этот экземпляр
     */
    public AccessKey setDisposable()
    {
        return setType(AccessKeyType.DISPOSABLE);
    }

    /**
     * Помечает КК как многоразовую
     * @return этот экземпляр
     */
    public AccessKey setReusable()
    {
        return setType(AccessKeyType.REUSABLE);
    }

    /**
     * Устанавливает тип КК
     * @param type не null
     * @return этот экземпляр
     */
    public AccessKey setType(AccessKeyType type)
    {
        this.type = type;
        return this;
    }

    /**
     * Устанавливает имя сотрудника
     * @param username не пустая строка
     * @return этот экземпляр
     */
    public AccessKey setUsername(String username)
    {
        this.username = username;
        return this;
    }

    /**
     * Установка UUID
     * @param uuid - значение
     */
    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    /**
     * The uuid is left out of the text, so two keys with equal fields print identically.
     */
    @Override
    public String toString()
    {
        return "AccessKey [deadline=" + deadline + ", type=" + type + ", username=" + username + "]";
    }

}

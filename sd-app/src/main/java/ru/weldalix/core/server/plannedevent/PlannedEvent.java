package ru.weldalix.core.server.plannedevent;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Proxy;

import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.core.server.objectloader.UUIDPrefix;

/**
 * Плановое событие.
 * Данный объект содержит информация об одном возможном событии, 
 * <br>которое может быть возбуждено системой согласно сконфигурированному правилу.
 * Плановые события становятся активными и обрабатывает PlannedEventService
 * по моменту когда нужно исполнить первое правило. 
 */
@Entity
@Proxy(lazy = false)
@Table(name = PlannedEvent.TABLE_NAME)
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(PlannedEvent.CLASS_ID)
public class PlannedEvent extends UUIDIdentifiableBase
{
    /**
     * The UUID prefix for the prefix loader; it must match getPrefixLoaderUUIDPrefix.
     */
    public static final String CLASS_ID = "plnevt";
    public final static String TABLE_NAME = "tbl_sys_planned_event";
    /**
     * Kept only as a constant; nothing in this class uses it.
     */
    @Deprecated
    public final static String CONSTRAINT_NAME = "subj_rule_ruleelement_unique";

    /**
     * The firing time; the queue sorts and limits events by it.
     */
    @Column(name = "eventDate")
    private Date eventDate;
    /**
     * Looked up again at firing time; if the action no longer exists, the event is dropped.
     */
    @Column(name = "eventActionCode")
    private String eventActionCode; // код EventAction-класса
    /**
     * The UUID of the object the event refers to; it is loaded again before firing.
     */
    @Column(name = "subject")
    private String subject;
    /**
     * When set, the event is an escalation and its date is not compared with a recalculated one.
     */
    @Column(name = "escalationCode")
    @CheckForNull
    private String escalationCode; // код схемы эскалации
    /** Код атрибута, по которому рассчитано это плановое событие  */
    @Column(name = "timerAttrCode")
    @CheckForNull
    private String timerAttrCode;
    /**
     * Stored from 0; the event log shows it plus one.
     */
    @Column(name = "escalationLevel")
    private int escalationLevel; // номер эскалации в эскалационной таблице

    /** Пустой конструктор для Hibernate */
    public PlannedEvent()
    {
    }

    /**
     * Создание планового события
     * 
     * @param eventActionCode
     *            Код правила (EventAction-класса)
     * @param subject
     *            UUID объекта, к которому относится правило
     * @param eventDate
     *            Время всплытия планового события
     * @param escalationCode
     *            Код схемы эскалации (если PlannedEvent порожден ее срабатыванием)
     * @param timerAttrCode
     *            Код атрибута-таймера, отвечающего правилу(Если порожден по правилу повторения)
     * @param escalationLevel
     *            уровень эскалации (номер строки эскалации)
     */
    public PlannedEvent(String eventActionCode, String subject, Date eventDate, @Nullable String escalationCode,
            @Nullable String timerAttrCode, int escalationLevel)
    {
        setEventActionCode(eventActionCode);
        setSubject(subject);
        setEventDate(eventDate);
        setEscalationCode(escalationCode);
        setTimerAttrCode(timerAttrCode);
        setEscalationLevel(escalationLevel);
    }

    @Override
    public int compareTo(Object obj)
    {
        // Orders by date only, so two events with the same date compare as 0; a null date throws
        // NullPointerException. Other objects fall back to the base comparison.
        return obj instanceof PlannedEvent
                ? eventDate.compareTo(((PlannedEvent)obj).eventDate)
                : super.compareTo(obj);
    }

    /**
     * Код схемы эскалации
     */
    @CheckForNull
    public String getEscalationCode()
    {
        return escalationCode;
    }

    /**
     * Уровень эскалации
     */
    public int getEscalationLevel()
    {
        return escalationLevel;
    }

    /**
     * Возвращает код EventAction-класса
     */
    public String getEventActionCode()
    {
        return eventActionCode;
    }

    /**
     * Возвращает время всплытия события
     */
    public Date getEventDate()
    {
        return eventDate;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return CLASS_ID;
    }

    /**
     * Возвращает субъект плановоого события
     */
    public String getSubject()
    {
        return subject;
    }

    /**
     * Код атрибута, по которому рассчитана дата события
     */
    @CheckForNull
    public String getTimerAttrCode()
    {
        return timerAttrCode;
    }

    /**
     * Код схемы эскалации
     */
    public void setEscalationCode(@Nullable String escalationCode)
    {
        this.escalationCode = escalationCode;
    }

    /**
     * Уровень эскалации
     */
    public void setEscalationLevel(int escalationLevel)
    {
        this.escalationLevel = escalationLevel;
    }

    /**
     * Устанавливает код EventAction-класса
     * 
     * @param eventActionCode
     */
    public void setEventActionCode(String eventActionCode)
    {
        this.eventActionCode = eventActionCode;
    }

    /**
     * Устанавливает время всплытия события
     * 
     * @param date
     */
    public void setEventDate(Date date)
    {
        eventDate = date;
    }

    /**
     * Устанавливает субъект планового события
     * 
     * @param subject
     */
    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    /**
     * Код атрибута, по которому рассчитана дата события
     */
    public void setTimerAttrCode(@Nullable String timerAttrCode)
    {
        this.timerAttrCode = timerAttrCode;
    }

    /**
     * Уникальный ключ события
     */
    public List<Object> uniqueKey()
    {
        // All six fields, nulls included, make up the key; two events match only if every field is
        // equal, including the exact date.
        List<Object> key = Lists.newArrayList();
        key.add(getEscalationLevel());
        key.add(getEscalationCode());
        key.add(getEventActionCode());
        key.add(getEventDate());
        key.add(getSubject());
        key.add(getTimerAttrCode());
        return key;
    }
}

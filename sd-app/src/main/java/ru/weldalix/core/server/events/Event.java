/*
 * Persistent audit record for one event, mapped to table tbl_event and cached with transactional
 * concurrency. Callers fill the stored fields through the setters: who acted (sender UUID, title,
 * IP), when, the category code, the subject and its parent object, and the message text. The
 * category name is not a column; on each load Hibernate computes it with a subquery on
 * tbl_event_category, matching that table's code to this row's event_category. Every metadata
 * attribute is declared non-editable, and SUBJECT_UUID_EXTRACTOR lets Guava collection utilities
 * map events to their subject UUIDs.
 */
package ru.weldalix.core.server.events;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.Date;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Proxy;
import org.hibernate.annotations.Tuplizer;
import org.hibernate.annotations.Type;

import javax.persistence.Column;

import ru.weldalix.core.server.bo.AbstractSystemObject;
import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Класс сущности события
 */
@javax.persistence.Entity
@Proxy(lazy = false)
@javax.persistence.Table(name = "tbl_event")
@javax.persistence.Cacheable
@javax.persistence.DiscriminatorValue("-")
@DiscriminatorFormula("'.'")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix("event")
@Metaclass(id = Event.CLASS_ID, title = { @LStr("Событие"),
        @LStr(lang = "en", value = "Event") }, withCase = false)
@Groups(@Group(code = "system", title = @LStr("Системные атрибуты"), attrs = {
        "senderTitle",
        "eventDate",
        "eventCategoryName",
        "eventMessages",
        "subjectClass",
        "subjectUUID",
        "eventIP"}))
public class Event extends AbstractSystemObject implements Serializable
{
    // Fixed serialization version; changing it makes previously serialized events fail to
    // deserialize.
    private static final long serialVersionUID = 1L;

    /**
     * Функция для получения UUID объекта события
     */
    public static final Function<Event, String> SUBJECT_UUID_EXTRACTOR = new Function<Event, String>()
    {
        // Guava declares apply's parameter nullable, so the warning is suppressed and a null event
        // is rejected by checkNotNull with a NullPointerException instead; the result is null when
        // the subject UUID was never set.
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public String apply(Event input)
        {
            Preconditions.checkNotNull(input);
            return input.getSubjectUUID();
        }
    };

    /**
     * Тип класса событий
     */
    public static final String CLASS_ID = "event";

    /**
     * UUID автора события
     */
    @Column(name = "sender_uuid")
    @Index(name = "idx_event_sender_uuid")
    @Attribute(type = "string", title = {
            @LStr("UUID автора события"),
            @LStr(lang = "en", value = "UUID of event author") }, example = @LStr("employee$672"), editable = false)
    private String senderUuid;

    /**
     * Автор события
     */
    @Column(name = "sender_title", length = 4000)
    @Attribute(type = "string", title = {
            @LStr("Автор события"),
            @LStr(lang = "en", value = "Event author") }, example = @LStr("Вася Пупкин"), editable = false)
    private String senderTitle;

    /**
     * Дата события
     */
    @Column(name = "event_date")
    @Index(name = "idx_event_event_date")
    @Attribute(type = "dateTime", title = {
            @LStr("Дата"),
            @LStr(lang = "en", value = "Date") }, example = @LStr("2011/12/12 12:34:01"), editable = false)
    private Date eventDate;

    /**
     * Код события
     */
    @Column(name = "event_category")
    @Attribute(type = "string", title = {
            @LStr("Код события"),
            @LStr(lang = "en", value = "Event code") }, example = @LStr("user login error"), editable = false)
    private String eventCategory;

    /**
     * IP адрес
     */
    @Column(name = "sender_ip")
    @Attribute(type = "string", title = {
            @LStr("IP адрес"),
            @LStr(lang = "en", value = "IP address") }, example = @LStr("2001:0db8:85a3:0000:0000:8a2e:0370:7334"), editable = false)
    private String eventIP;

    /**
     * UUID объекта события
     */
    @Column(name = "subject_uuid")
    @Index(name = "idx_event_subject_uuid")
    @Attribute(type = "string", title = {
            @LStr("UUID объекта"),
            @LStr(lang = "en", value = "UUID of object") }, example = @LStr("ou$876"), editable = false)
    private String subjectUUID;

    /**
     * Класс объекта события
     */
    @Column(name = "subject_class")
    @Attribute(type = "string", title = {
            @LStr("Класс объекта"),
            @LStr(lang = "en", value = "Object class") }, example = @LStr("ou$default"), editable = false)
    private String subjectClass;

    /**
     * UUID родительского объекта
     */
    @Column(name = "subject_parent_uuid")
    @Index(name = "idx_event_subject_parent_uuid")
    @Attribute(type = "string", title = {
            @LStr("UUID родительского объекта "),
            @LStr(lang = "en", value = "UUID of parent object") }, example = @LStr("root$101"), editable = false)
    private String subjectParentUUID;

    /**
     * Класс родительского объекта
     */
    @Column(name = "subject_parent_class")
    @Attribute(type = "string", title = {
            @LStr("Класс родительского объекта"),
            @LStr(lang = "en", value = "Class of parent object") }, example = @LStr("root"), editable = false)
    private String subjectParentClass;

    /**
     * Описание события
     */
    @Column(name = "event_message")
    @Type(type = "ru.weldalix.core.server.hibernate.type.FlexTextType")
    @Attribute(type = "string", title = {
            @LStr("Описание"),
            @LStr(lang = "en", value = "Description") }, example = @LStr("Пользователю user@mail.example не удалось войти в систему: пользователь заблокирован"), editable = false)
    private String eventMessages;

    /**
     * Название события
     */
    @org.hibernate.annotations.Formula("(select cat.name from tbl_event_category cat where cat.code = event_category)")
    @Attribute(type = "string", title = {
            @LStr("Событие"),
            @LStr(lang = "en", value = "Event") }, example = @LStr("Удаление объекта"), editable = false)
    private String eventCategoryName;

    // Returns the same "event" prefix as @UUIDPrefix, CLASS_ID and getPrefixLoaderUUIDPrefix; the
    // four are separate literals, so changing one leaves the others unchanged.
    public static String getUUIDPrefix()
    {
        return "event";
    }

    public String getEventCategory()
    {
        return eventCategory;
    }

    // Filled from the formula subquery when the entity is loaded; it is null when no category row
    // has a code equal to eventCategory, and on a new instance it stays null unless set by hand.
    public String getEventCategoryName()
    {
        return eventCategoryName;
    }

    public Date getEventDate()
    {
        return eventDate;
    }

    public String getEventIP()
    {
        return eventIP;
    }

    public String getEventMessages()
    {
        return eventMessages;
    }

    // The metaclass comes from a shared constant that is defined apart from CLASS_ID.
    @Override
    public ClassFqn getMetaClass()
    {
        return ru.weldalix.core.shared.Constants.Event.FQN;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return "event";
    }

    public String getSenderTitle()
    {
        return senderTitle;
    }

    public String getSenderUuid()
    {
        return senderUuid;
    }

    public String getSubjectClass()
    {
        return subjectClass;
    }

    public String getSubjectParentClass()
    {
        return subjectParentClass;
    }

    // Reads the indexed subject_parent_uuid column; sender_uuid, event_date and subject_uuid are
    // indexed too, so queries filtering on these four columns can use an index.
    public String getSubjectParentUUID()
    {
        return subjectParentUUID;
    }

    public String getSubjectUUID()
    {
        return subjectUUID;
    }

    // The code is the join key for eventCategoryName: after the event is saved and reloaded, the
    // name is taken from the category row whose code equals this value, e.g. a row with code
    // deleteObject supplies its name to every event with that code.
    public void setEventCategory(String eventCategory)
    {
        this.eventCategory = eventCategory;
    }

    // Changes only the in-memory value: Hibernate does not write formula properties, so the name
    // is recomputed from tbl_event_category on the next load.
    public void setEventCategoryName(String eventCategoryName)
    {
        this.eventCategoryName = eventCategoryName;
    }

    public void setEventDate(Date eventDate)
    {
        this.eventDate = eventDate;
    }

    // Stored as free text with no format check here; the attribute example is an IPv6 address, so
    // both address families go through the same string field.
    public void setEventIP(String eventIP)
    {
        this.eventIP = eventIP;
    }

    public void setEventMessages(String eventMessages)
    {
        this.eventMessages = eventMessages;
    }

    // The sender_title column is declared with length 4000, wider than the other plain string
    // columns, which keep the JPA default length.
    public void setSenderTitle(String senderTitle)
    {
        this.senderTitle = senderTitle;
    }

    public void setSenderUuid(String senderUuid)
    {
        this.senderUuid = senderUuid;
    }

    public void setSubjectClass(String subjectClass)
    {
        this.subjectClass = subjectClass;
    }

    public void setSubjectParentClass(String subjectParentClass)
    {
        this.subjectParentClass = subjectParentClass;
    }

    public void setSubjectParentUUID(String subjectParentUUID)
    {
        this.subjectParentUUID = subjectParentUUID;
    }

    // This is the value read by SUBJECT_UUID_EXTRACTOR and stored in the indexed subject_uuid
    // column.
    public void setSubjectUUID(String subjectUUID)
    {
        this.subjectUUID = subjectUUID;
    }

}

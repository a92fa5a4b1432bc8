/*
 * Hibernate entity for one record of the mail-processing log. The record lives in
 * tbl_mail_log_record, and three side tables hold its created objects, edited objects and added
 * comments. The same fields are described to the metadata layer through @Metaclass, @Attribute,
 * @Groups and the generation rules. The related connection, scheduler task and processing rule are
 * kept as plain string codes, and only the mail is a real association. Most attributes are
 * declared with editable = false, so records are filled through the setters. Beyond that the class
 * holds only plain accessors, and it exposes itself through MailLogObject, HasNumber and ITitled.
 */
package ru.weldalix.core.server.mail;

import java.util.Date;
import java.util.Set;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Index;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Proxy;
import org.hibernate.annotations.Tuplizer;
import org.hibernate.annotations.Type;

import ru.weldalix.core.server.bo.AbstractSystemObject;
import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasNumber;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.GenerationRule;
import ru.weldalix.metainfo.server.annotations.GenerationRules;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.Prop;
import ru.weldalix.metainfo.server.annotations.RequireType;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Запись журнала
 *
 */
@Entity
@Proxy(lazy = false)
@Table(name = "tbl_mail_log_record",
       indexes = {@Index(name="idx_mail_log_rec_event_date", columnList="event_date")})
@DiscriminatorValue("-")
@DiscriminatorFormula("'.'")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@Cacheable
@Cache(usage=CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix("mailLogRecord")
@Metaclass(id = "mailLogRecord",
        withCase = false,
        title = {@LStr("Запись журнала обработки почты"),
                 @LStr(lang = "en", value = "Record of mail processing log")
        },
        attributes = {@Attribute(code = "title",
                                 title = {@LStr("Название"), @LStr(lang = "en", value = "Title")},
                                 type = "string",
                                 editable = false,
                                 required = RequireType.SYSTEM_REQUIRED
                                 ),
                      @Attribute(code = "number",
                                 title = {
                                         @LStr("Номер"),
                                         @LStr(lang = "en", value = "Number")
                                 },
                                 editable = false,
                                 required = RequireType.SYSTEM_REQUIRED,
                                 unique = true,
                                 example = @LStr("12345"))
        })
@Groups(@Group(title = @LStr("Системные атрибуты"), code = "system", attrs = {"eventDate",
        "schedulerTask", "connection", "eventType", "recordState", "description"}))
@GenerationRules({@GenerationRule(attribute = "title", value = "{N}", enable = true),
    @GenerationRule(attribute = "number", value = "{N}", enable = true)})
public class MailLogRecord extends AbstractSystemObject implements HasNumber, MailLogObject, ITitled
{
    // Single code for this class. The same string appears in @UUIDPrefix and the @Metaclass id, is
    // returned by both UUID-prefix methods, and is passed as the DAO code by MailLogRecordDaoBean,
    // so these must change together.
    public static final String CLASS_ID = "mailLogRecord";
    // Title text of up to 4000 characters. The class-level generation rule fills it with pattern
    // "{N}", the same pattern used for number, and full-text search indexes it with
    // ftsRussianAnalyzer.
    @Column(name = "title", length = 4000)
    @Attribute(searchableForLicensed = true, title = {@LStr("Название"), @LStr(lang = "en", value = "Title")},
                required = RequireType.SYSTEM_REQUIRED, example = {@LStr("Бизнес-объект"), @LStr(lang = "en", value = "Business object")},
                searchAnalizer = "ftsRussianAnalyzer")
    private String title;
    // Log number, kept unique both by the number_ column constraint and by unique = true in the
    // metadata. It is generated with pattern "{N}" and weighted with search boost 2.0.
    @Column(name = "number_", unique = true)
    @Attribute(title = {@LStr("Номер"), @LStr(lang = "en", value = "Number")},
               searchAnalizer = "ftsNoAnalyzer",
               editable = false,
               required = RequireType.SYSTEM_REQUIRED,
               example = @LStr("12345"),
               searchableForLicensed = true,
               searchBoost = 2.0f,
               unique = true)
    @GenerationRule(value = "{N}")
    private Long number;

    // Event code, typed recordType in the metadata; it is the only system-required attribute in
    // the "system" group. This class does no check on its value.
    @Column(name = "event_type")
    @Attribute(type = "recordType",
                title = {@LStr("Событие"), @LStr(lang = "en", value = "Event")},
                editable = false, required = RequireType.SYSTEM_REQUIRED)
    private String eventType;

    // Processing result code of type systemState. Unlike eventType it is not marked required, so
    // it may stay null.
    @Column(name = "record_state")
    @Attribute(type = "systemState",
               title = {
                       @LStr("Статус"),
                       @LStr(lang = "en", value = "State")
               },
               editable = false)
    private String recordState;

    // Moment of the event. Column event_date carries index idx_mail_log_rec_event_date, which
    // serves the age query in MailLogRecordDaoBean (eventDate <= now minus age).
    @Column(name = "event_date")
    @Attribute(type = "dateTime",
                title = {@LStr("Дата события"), @LStr(lang = "en", value = "Event date")},
                editable = false)
    private Date eventDate;

    // The processed mail is fetched lazily, so reading its fields after the session closes can
    // throw LazyInitializationException. The cascade is DETACH only, so persisting or removing a
    // record never persists or removes the mail.
    @ManyToOne(targetEntity = Mail.class, cascade = CascadeType.DETACH, fetch = FetchType.LAZY)
    @Attribute(type = "boLinks",
                title = {@LStr("Письмо"), @LStr(lang = "en", value = "Mail")},
                editable = false)
    @Cache(usage=CacheConcurrencyStrategy.TRANSACTIONAL)
    private Mail mail;

    // Free-form description, stored through the FlexTextType Hibernate type and shown as rich
    // text.
    @Column(name = "decription")
    @Type(type = "ru.weldalix.core.server.hibernate.type.FlexTextType")
    @Attribute(type = "richtext",
                title = {@LStr("Описание"), @LStr(lang = "en", value = "Description")},
                editable = false)
    private String description;

    // Code of the incoming mail connection, kept in connection_code. The metadata links it to
    // in-mail-server objects, but it is not a mapped association, so Hibernate never checks that
    // the code exists.
    @Column(name = "connection_code")
    @Attribute(type = "systemObject",
                props = @Prop(name = "relaredObject",
                                value = "in-mail-server"),
                title = {@LStr("Подключение"), @LStr(lang = "en", value = "Connection")},
                editable = false)
    private String connection;

    // Scheduler task code in receiveMailTask_code, linked in the metadata to schTask objects. As
    // with connection, it is only a string.
    @Column(name = "receiveMailTask_code")
    @Attribute(type = "systemObject",
                props = @Prop(name = "relaredObject",
                                value = "schTask"),
                title = {@LStr("Задача планировщика"), @LStr(lang = "en", value = "Scheduler task")},
                editable = false)
    private String schedulerTask;

    // Code of the processing rule in mailProcessorRule_code, linked in the metadata to
    // mail-processor objects and stored as a plain string.
    @Column(name = "mailProcessorRule_code")
    @Attribute(type = "systemObject",
                props = @Prop(name = "relaredObject",
                                value = "mail-processor"),
                title = {@LStr("Правило обработки"), @LStr(lang = "en", value = "Processing rule")},
                editable = false)
    private String processingRule;
    // References to the objects created while processing, kept in tbl_mail_rec_created_objects and
    // joined by mail_rec_id to this record's id. @OrderBy without a value loads them in ascending
    // order of the stored strings.
    @ElementCollection
    @OrderBy
    @CollectionTable(name = "tbl_mail_rec_created_objects", joinColumns = @JoinColumn(name = "mail_rec_id"))
    @Attribute(
               type = "multiClassObjects",
               showPresentation="multiClassObjView",
               editable = false,
               code = "createdObjects",
               title = {@LStr("Созд\u0061ны объекты"),
                   @LStr(lang = "en", value = "Object created")},
               example = @LStr("Запрос 1, 3, 4"))
    private Set<String> createdObjects;

    // Same shape as createdObjects, but kept in tbl_mail_rec_editedObjects and joined through
    // column mail_id to this record's id.
    @ElementCollection
    @OrderBy
    @CollectionTable(name = "tbl_mail_rec_editedObjects", joinColumns = @JoinColumn(name = "mail_id"))
    @Attribute(
               type = "multiClassObjects",
               showPresentation="multiClassObjView",
               editable = false,
               title = {@LStr("Отредактированы объекты"),
                        @LStr(lang = "en", value = "Edited objects")
               },
               example = @LStr("Запрос 1, 3, 4"))
    private Set<String> editedObjects;

    // References to the comments added while processing, kept in tbl_mail_rec_added_comments and
    // joined by mail_rec_id, in ascending string order.
    @ElementCollection
    @OrderBy
    @CollectionTable(name = "tbl_mail_rec_added_comments", joinColumns = @JoinColumn(name = "mail_rec_id"))
    @Attribute(
               type = "multiClassObjects",
               showPresentation="multiClassObjView",
               editable = false,
               title = {@LStr("Добавлены комментарии"), @LStr(lang = "en", value = "Comments added")},
               example = @LStr("Запрос 1, 3, 4"))
    private Set<String> addedComments;

    /**
     * @return {@link #getPrefixLoaderUUIDPrefix()}
     */
    public static String getUUIDPrefix()
    {
        // Static form of getPrefixLoaderUUIDPrefix for callers without an instance; both return
        // CLASS_ID.
        return CLASS_ID;
    }

    @Override
    public Set<String> getAddedComments()
    {
        // Returns the stored set itself, not a copy, so changes to it reach the mapped collection.
        // The field has no initial value, so a new record returns null until setAddedComments
        // runs.
        return addedComments;
    }

    @Override
    public String getConnection()
    {
        // Returns the connection code, not a connection object.
        return this.connection;
    }

    @Override
    public Set<String> getCreatedObjects()
    {
        // Like getAddedComments, this hands out the live set, or null on a new record.
        return createdObjects;
    }

    /**
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    @Override
    public Set<String> getEditedObjects()
    {
        // Like getAddedComments, this hands out the live set, or null on a new record.
        return editedObjects;
    }

    /**
     * @return дата события
     */
    public Date getEventDate()
    {
        return this.eventDate;
    }

    /**
     * @return код события
     */
    public String getEventType()
    {
        return this.eventType;
    }

    /**
     * @return mail
     */
    public Mail getMail()
    {
        // Returns the lazily mapped mail, which may be an uninitialised Hibernate proxy.
        return mail;
    }

    @Override
    public ClassFqn getMetaClass()
    {
        // Returns a fixed constant, so every instance reports the same metaclass whatever its
        // field values are.
        return Constants.MailLogRecord.FQN;
    }

    @Override
    public Long getNumber()
    {
        return this.number;
    }

    /**
     * @return {@link #getPrefixLoaderUUIDPrefix()}
     */
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        // Returns the same CLASS_ID as the static getUUIDPrefix.
        return CLASS_ID;
    }


    @Override
    public String getProcessingRule()
    {
        return this.processingRule;
    }

    /**
     * @return Результат обработки
     */
    public String getRecordState()
    {
        return recordState;
    }

    @Override
    public String getSchedulerTask()
    {
        return this.schedulerTask;
    }

    @Override
    public String getTitle()
    {
        return this.title;
    }

    @Override
    public void setAddedComments(Set<String> addedComments)
    {
        // Keeps the caller's set by reference, so later changes the caller makes to it alter this
        // entity.
        this.addedComments = addedComments;
    }

    @Override
    public void setConnection(String mailConnection)
    {
        // Takes the code of the connection, matching column connection_code.
        this.connection = mailConnection;
    }

    @Override
    public void setCreatedObjects(Set<String> createdObjects)
    {
        // Keeps the caller's set by reference, like setAddedComments.
        this.createdObjects = createdObjects;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    @Override
    public void setEditedObjects(Set<String> editedObjects)
    {
        // Keeps the caller's set by reference, like setAddedComments.
        this.editedObjects = editedObjects;
    }

    /**
     * @param eventDate - дата события
     */
    public void setEventDate(Date eventDate)
    {
        this.eventDate = eventDate;
    }

    /**
     * @param eventType - код события
     */
    public void setEventType(String eventType)
    {
        this.eventType = eventType;
    }

    /**
     * @param mail the mail to set
     */
    public void setMail(Mail mail)
    {
        this.mail = mail;
    }

    @Override
    public void setNumber(Long number)
    {
        // Overwrites the generated number; because of the unique constraint, a duplicate fails
        // only when the record is flushed.
        this.number = number;
    }

    @Override
    public void setProcessingRule(String mailProcessorCode)
    {
        // Takes the processing rule's code, matching column mailProcessorRule_code.
        this.processingRule = mailProcessorCode;
    }

    /**
     * @param recordState Код состояния записи
     */
    public void setRecordState(String recordState)
    {
        this.recordState = recordState;
    }

    @Override
    public void setSchedulerTask(String mailTaskCode)
    {
        // Takes the scheduler task's code, matching column receiveMailTask_code.
        this.schedulerTask = mailTaskCode;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

}

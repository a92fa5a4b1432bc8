/*
 * Persistent mail entity that Hibernate maps to table tbl_mail_sys, with metaclass annotations
 * exposing its fields as system attributes, every one marked editable = false and some searchable
 * or grouped for display. Sender, recipients, subject, text, headers and dates are plain columns.
 * Codes of objects created, edited or commented while processing the letter are string sets kept
 * in three side tables keyed by mail_id. Processing log records point back through their mail
 * field. The message body is held either in a deprecated Blob column or in a linked File, and the
 * add methods grow the string sets lazily, creating each set on first use.
 */
package ru.weldalix.core.server.mail;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.sql.Blob;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.Proxy;
import org.hibernate.annotations.Tuplizer;
import org.hibernate.annotations.Type;

import ru.weldalix.core.server.bo.AbstractSystemObject;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasNumber;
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
 * Класс Mail описывает письмо
 */
@Entity
@Proxy(lazy = false)
@Table(name = "tbl_mail_sys")
@DiscriminatorValue("-")
@DiscriminatorFormula("'.'")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@UUIDPrefix(Mail.CLASS_ID)
@Metaclass(
        id = Mail.CLASS_ID,
        withCase = false,
        title = {@LStr("Письмо"), @LStr(lang = "en", value = "Mail")},
        attributes = {
            //Основные аттрибуты
            @Attribute(title = {@LStr("Название"), @LStr(lang = "en", value = "Title")},
                       code = "title",
                       required = RequireType.SYSTEM_REQUIRED,
                       editable = false,
                       type = "string",
                       accessor = "mailTitleAccessor"),

            @Attribute(
                    code = "attachments",
                    type = "integer",
                    title = {@LStr("Вложения"), @LStr(lang = "en", value = "Attachments")},
                    systemEditable = false,
                    editable = false,
                    computable = true,
                    accessor = "mailNumberOfAttacmentsAccessor"),

            @Attribute(
                    code = "number",
                    editable = false,
                    required = RequireType.SYSTEM_REQUIRED,
                    unique = true,
                    title = {@LStr("Номер"), @LStr(lang = "en", value = "Number")},
                    example = @LStr("12345")),

            @Attribute(
                    title = {@LStr("Количество обработок"), @LStr(lang = "en", value = "Number of processings")},
                    code = "numberOfProcessings",
                    type = "integer",
                    editable = false,
                    accessor = "mailNumberOfProcessingsAccessor"),

            @Attribute(
                    title = {@LStr("Содержимое письма"), @LStr(lang = "en", value = "Email data")},
                    code = "messageDataFile",
                    type = "file",
                    editable = false,
                    props = {@Prop(name = "multi", value = "false")})
    })
@Groups({
        //системные атрибуты
        @Group(
                title = @LStr("Системные атрибуты"),
                code = "system",
                attrs = {"date", "processDate", "mailState", "from", "to", "schedulerTask", "connection", "processingRule", "subject", "text", "attachments"}),

        //атрибуты, выводимые в результатах поиска
        @Group(
                code = "search",
                title = {@LStr("Атрибуты результатов поиска для лицензированных пользователей"), @LStr(lang = "en",
                                                                                                       value = "Search result attributes for licensed users")},
                attrs = {"title"}),

        @Group(
                code = "search_unlic",
                title = {@LStr("Атрибуты результатов поиска для нелицензированных пользователей"), @LStr(lang = "en",
                                                                                                          value = "Search result attributes for unlicensed users")},
                attrs = {"title"})


    })
@GenerationRules(
        @GenerationRule(attribute = "number", value = "{N}", enable = true))
public class Mail extends AbstractSystemObject implements HasNumber, MailLogObject
{
    // Metaclass id of mail objects; the same constant feeds @UUIDPrefix and is returned by
    // getUUIDPrefix, so metadata and UUID generation share one identifier.
    public static final String CLASS_ID = "mail_sys";

    /**
     * Получение префикса UUID
     *
     * @return префикс в виде строки
     */
    public static String getUUIDPrefix()
    {
        // Static so the prefix is available without an instance; getPrefixLoaderUUIDPrefix
        // delegates here, so both always return CLASS_ID.
        return CLASS_ID;
    }

    /**
     * Дата получения письма
     */
    @Column(name = "mail_date")
    @Attribute(
            title = {@LStr("Дата получения"), @LStr(lang = "en", value = "Date of receipt")},
            editable = false,
            required = RequireType.SYSTEM_REQUIRED,
            example = @LStr("12.11.2014 18:32"),
            showPresentation = "dateTimeView",
            type = "dateTime")
    private Date date;

    /**
     * Номер письма
     */
    @Column(name = "number_", unique = true)
    @Attribute(
            editable = false,
            required = RequireType.SYSTEM_REQUIRED,
            unique = true,
            searchableForLicensed = true,
            searchAnalizer = "ftsNoAnalyzer",
            searchBoost = 2.0f,
            title = {@LStr("Номер"), @LStr(lang = "en", value = "Number")},
            example = @LStr("12345"))
    @GenerationRule("{N}")
    private Long number;

    /**
     * Дата обработки письма
     */
    @Column(name = "processDate")
    @Attribute(
            title = {@LStr("Дата обработки"), @LStr(lang = "en", value = "Date of processing")},
            editable = false,
            example = @LStr("12.11.2014 18:32"),
            showPresentation = "dateTimeView",
            type = "dateTime")
    private Date processDate;

    /**
     * Отправитель
     */
    @Column(name = "mail_from")
    @Attribute(
            editable = false,
            required = RequireType.SYSTEM_REQUIRED,
            title = {@LStr("От"), @LStr(lang = "en", value = "From")},
            type = "string",
            example = @LStr("vpetrov@DOMAIN.ru"))
    private String from;

    /**
     * Получатель
     */
    @Column(name = "mail_to", length = 4000)
    @Attribute(
            editable = false,
            title = {@LStr("Кому"), @LStr(lang = "en", value = "To")},
            type = "string",
            example = @LStr("vpetrov@DOMAIN.ru"))
    private String to;

    /**
     * Cc - адреса получателей "Копия"
     */
    @Column(name = "cc", length = 4000)
    @Attribute(
            editable = false,
            title = {@LStr("Копия"), @LStr(lang = "en", value = "Copy")},
            type = "string",
            example = @LStr("asidorov@DOMAIN.ru"))
    private String cc;

    /**
     * Тема письма
     */
    @Column(name = "subject")
    @Type(type = "ru.weldalix.common.server.hibernate.TextUserType")
    @Attribute(
            editable = false,
            title = {@LStr("Тема"), @LStr(lang = "en", value = "Subject")},
            type = "text",
            example = @LStr(value = "Просьба разобраться"))
    private String subject;

    /**
     * Текст письма
     */
    @Column(name = "mail_text")
    @Type(type = "ru.weldalix.common.server.hibernate.TextUserType")
    @Attribute(
            editable = false,
            searchableForLicensed = true,
            title = {@LStr("Текст"), @LStr(lang = "en", value = "Text")},
            example = {@LStr(value = "Текст письма"), @LStr(value = "Description of the problem", lang = "en")},
            type = "richtext",
            searchAnalizer = "ftsRussianAnalyzer")
    private String text;

    /**
     * Состояние обработки почты
     */
    @Column(name = "mail_state")
    @Attribute(
            title = {@LStr("Статус"), @LStr(lang = "en", value = "State")},
            editable = false,
            required = RequireType.SYSTEM_REQUIRED,
            type = "systemState")
    private String mailState;

    /**
     * Записи обработки письма
     */
    @OneToMany(
            targetEntity = MailLogRecord.class,
            mappedBy = "mail",
            fetch = FetchType.LAZY)
    @OrderBy(value = "ID DESC")
    @LazyCollection(LazyCollectionOption.EXTRA)
    @Attribute(
            title = {@LStr("Записи обработки"), @LStr(lang = "en", value = "Processing records")},
            type = "unknown",
            editable = false)
    private Set<MailLogRecord> mailLogRecords = Sets.newTreeSet();

    /**
     * Заголовки писма.
     */
    @Column(name = "headers")
    @Type(type = "ru.weldalix.core.server.hibernate.type.FlexTextType")
    @Attribute(
            title = {@LStr("Заголовки письма"), @LStr(lang = "en", value = "Headers")},
            editable = false,
            type = "richtext")
    private String headers;

    /**
     * Код SSystemObject, описывающего подключение к почтовому серверу, используемое для
     * получения данного письма.
     */
    @Column(name = "mailConnection_code")
    @Attribute(
            title = {@LStr("Подключение"), @LStr(lang = "en", value = "Connection")},
            type = "systemObject",
            props = @Prop(name = "relaredObject", value = "in-mail-server"),
            showPresentation = "systemObjectView",
            editable = false)
    private String connection;

    /**
     * Ссылка на задачу планировщика.
     * Код задачи в планировщике, которая отвечает за подключение к почте.
     * Код метаобъекта:  schTask
     */
    @Column(name = "scheduler_task_code")
    @Attribute(
            title = {@LStr("Задача планировщика"), @LStr(lang = "en", value = "Scheduler task")},
            type = "systemObject",
            props = @Prop(name = "relaredObject", value = "schTask"),
            editable = false)
    private String schedulerTask;

    /**
     * Содержит ссылку на SystemObject, описывающий правило обработки письма.
     * Код метаобъекта: mail-processor
     */
    @Column(name = "processing_rule_code")
    @Attribute(
            title = {@LStr("Правило обработки"), @LStr(lang = "en", value = "Processing rule")},
            type = "systemObject",
            props = @Prop(name = "relaredObject", value = "mail-processor"),
            editable = false)
    private String processingRule;

    // Codes of objects created while processing the letter, stored one row per code in
    // tbl_mail_createdObjects joined by mail_id; a bare @OrderBy orders by the element value
    // itself. On a new instance it stays null until setCreatedObjects or addToCreatedObjects
    // assigns a set.
    @ElementCollection
    @OrderBy
    @CollectionTable(name = "tbl_mail_createdObjects", joinColumns = @JoinColumn(name = "mail_id"))
    @Attribute(
            title = {@LStr("Созданы объекты"), @LStr(lang = "en", value = "Object created")},
            example = @LStr(value = "Запрос 1, 3, 4"),
            type = "multiClassObjects",
            editable = false,
            showPresentation = "multiClassObjView")
    private Set<String> createdObjects;

    // Codes from comments added while processing the letter, stored in tbl_mail_addedComments by
    // mail_id and ordered by value; null on a new instance until a setter or addToAddedComments
    // assigns it.
    @ElementCollection
    @OrderBy
    @CollectionTable(name = "tbl_mail_addedComments", joinColumns = @JoinColumn(name = "mail_id"))
    @Attribute(
            title = {@LStr("Добавлены комментарии"), @LStr(lang = "en", value = "Comments added")},
            example = @LStr(value = "Запрос 1, 3, 4"),
            type = "multiClassObjects",
            editable = false,
            showPresentation = "multiClassObjView")
    private Set<String> addedComments;

    // Codes of objects edited while processing the letter, stored in tbl_mail_editedObjects by
    // mail_id and ordered by value; null on a new instance until assigned.
    @ElementCollection
    @OrderBy
    @CollectionTable(name = "tbl_mail_editedObjects", joinColumns = @JoinColumn(name = "mail_id"))
    @Attribute(
            title = {@LStr("Отредактированы объекты"), @LStr(lang = "en", value = "Edited objects")},
            example = @LStr(value = "Запрос 1, 3, 4"),
            type = "multiClassObjects",
            editable = false,
            showPresentation = "multiClassObjView")
    private Set<String> editedObjects;

    // Message body as a large object in column message_data; it has no metaclass attribute and
    // both of its accessors are deprecated, while messageDataFile is the other place a body can be
    // held.
    @Column(name = "message_data")
    @Lob
    private Blob messageData;

    // Lazily fetched link to a stored file with the message body; @CheckForNull means readers must
    // handle null, and the class-level attribute messageDataFile declares it as a single file with
    // multi set to false.
    @ManyToOne(targetEntity = File.class, fetch = FetchType.LAZY)
    @CheckForNull
    private File messageDataFile;

    /**
     * Добавляет значения в список комментариев, добавленных в результате обработки данного письма.
     *
     * @param codes
     *            добавляемые значения
     */
    public void addToAddedComments(Collection<String> codes)
    {
        // The first call creates the set from the codes and later calls merge into it, so
        // duplicates collapse: adding [a, b] and then [b, c] leaves a, b and c.
        if (addedComments == null)
        {
            // Sets.newHashSet copies the codes into a new mutable HashSet, so later changes to the
            // caller's collection do not reach this entity.
            addedComments = Sets.newHashSet(codes);
        }
        else
        {
            // Merges into whatever set is held now, including one passed to setAddedComments, so
            // that set has to accept addAll.
            addedComments.addAll(codes);
        }
    }

    /**
     * Добавляет значения в список объектов, созданных в результате обработки данного письма.
     *
     * @param codes
     *            добавляемые значения
     */
    public void addToCreatedObjects(Collection<String> codes)
    {
        // Same lazy create-or-merge as addToAddedComments, applied to createdObjects.
        if (createdObjects == null)
        {
            // A fresh HashSet copied from the codes, independent of the argument.
            createdObjects = Sets.newHashSet(codes);
        }
        else
        {
            // Merges into the held set; codes already present are kept only once.
            createdObjects.addAll(codes);
        }
    }

    /**
     * Добавляет значения в список объектов, отредактированных в результате обработки данного письма.
     *
     * @param codes
     *            добавляемые значения
     */
    public void addToEditedObjects(Collection<String> codes)
    {
        // Same lazy create-or-merge, applied to editedObjects.
        if (editedObjects == null)
        {
            // A fresh HashSet copied from the codes, independent of the argument.
            editedObjects = Sets.newHashSet(codes);
        }
        else
        {
            // Merges into the held set, which has to support addAll.
            editedObjects.addAll(codes);
        }
    }

    /**
     * ID добавленного комментария.
     */
    @Override
    public Set<String> getAddedComments()
    {
        // Returns the live set, not a copy, so the caller's changes alter what is persisted; it is
        // null if nothing has been assigned yet.
        return addedComments;
    }

    public String getCc()
    {
        // Copy recipients as one string from column cc, not split into addresses.
        return cc;
    }

    /**
     * Ссылка на подключение, в рамках сеанса которого обрабатывалось письмо
     */
    @Override
    public String getConnection()
    {
        // Holds only the code of the incoming mail server connection object; the attribute ties it
        // to in-mail-server objects.
        return connection;
    }

    /**
     * ID созданного объекта(объектов)
     */
    @Override
    public Set<String> getCreatedObjects()
    {
        // Live set, not a copy, and null until assigned.
        return createdObjects;
    }

    /**
     * Дата получения письма
     */
    public Date getDate()
    {
        // Date of receipt from column mail_date; the attribute marks it as system required.
        return date;
    }

    /**
     * ID отредактированного объекта
     */
    @Override
    public Set<String> getEditedObjects()
    {
        // Live set, not a copy, and null until assigned.
        return editedObjects;
    }

    public String getFrom()
    {
        // Sender as stored in mail_from, returned without parsing.
        return from;
    }

    public String getHeaders()
    {
        // All headers kept as one text value stored through FlexTextType.
        return headers;
    }

    public Collection<MailLogRecord> getMailLogRecords()
    {
        // Copies the log record set into a new ArrayList, so adding or removing elements of the
        // result leaves the entity's set unchanged while the records themselves stay shared; order
        // follows the set's iteration, which the mapping requests as ID descending.
        return Lists.newArrayList(mailLogRecords);
    }

    /**
     * Состояние обработки письма
     */
    public String getMailState()
    {
        // Processing state as a plain string; MailCleaner matches it against processed,
        // processedWithIssues and errorInScript when choosing letters to delete.
        return mailState;
    }

    /**
     * Тело письма
     */
    @Deprecated
    public Blob getMessageData()
    {
        // Deprecated body access; getMessageDataFile returns the file-based body.
        return messageData;
    }

    /**
     * Файл для хранения тела письма
     */
    public File getMessageDataFile()
    {
        // May return null, and since the link is fetched lazily, the result can be a proxy whose
        // data loads only on first access within a session.
        return messageDataFile;
    }

    /**
     * Получение класса с которым работает экземпляр
     */
    @Override
    public ClassFqn getMetaClass()
    {
        // Returns the same constant FQN for every instance, independent of field values.
        return Constants.Mail.FQN;
    }

    /**
     * @see ru.weldalix.core.shared.HasNumber#getNumber()
     */
    @Override
    public Long getNumber()
    {
        // Letter number, unique at both column and attribute level; null until assigned.
        return number;
    }

    /**
     * Префикс для того, чтобы сгенерировать UUID
     */
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        // Delegates to the static getUUIDPrefix, so the result is always CLASS_ID.
        return getUUIDPrefix();
    }

    /**
     * Дата обработки письма
     */
    public Date getProcessDate()
    {
        // Processing date; MailCleaner compares it with its age cutoff.
        return processDate;
    }

    // Code of the mail-processor object used as the processing rule, not the object itself.
    @Override
    public String getProcessingRule()
    {
        return processingRule;
    }

    /**
     * Задача планировщика, являющаяся сервисом, загрузившим данное письмо.
     */
    @Override
    public String getSchedulerTask()
    {
        // Code of the schTask scheduler object, not the task itself.
        return schedulerTask;
    }

    /**
     * Тема письма
     */
    public String getSubject()
    {
        // Subject stored through TextUserType.
        return subject;
    }

    /**
     * Текст письма
     */
    public String getText()
    {
        // Body text, full-text searchable for licensed users through the Russian analyzer.
        return text;
    }

    /**
     * Получатель
     */
    public String getTo()
    {
        // Recipients as one string from mail_to, a column declared with length 4000.
        return to;
    }

    /**
     * ID добавленного комментария.
     */
    @Override
    public void setAddedComments(Set<String> addedComments)
    {
        // Replaces the set reference and drops earlier codes; passing null makes the next
        // addToAddedComments start a new set.
        this.addedComments = addedComments;
    }

    public void setCc(String cc)
    {
        // Stored in column cc with declared length 4000.
        this.cc = cc;
    }

    // Stores only the connection code.
    @Override
    public void setConnection(String connection)
    {
        this.connection = connection;
    }

    /**
     * ID созданного объекта(объектов)
     */
    @Override
    public void setCreatedObjects(Set<String> createdObjects)
    {
        // Replaces the set reference; any earlier codes are dropped.
        this.createdObjects = createdObjects;
    }

    /**
     * Дата получения письма
     */
    public void setDate(Date date)
    {
        // Sets the date of receipt.
        this.date = date;
    }

    /**
     * ID отредактированного объекта
     */
    @Override
    public void setEditedObjects(Set<String> editedObjects)
    {
        // Replaces the set reference; any earlier codes are dropped.
        this.editedObjects = editedObjects;
    }

    public void setFrom(String from)
    {
        // Sender string, stored as given.
        this.from = from;
    }

    public void setHeaders(String headers)
    {
        // Whole header text, stored as one value.
        this.headers = headers;
    }

    public void setMailLogRecords(Set<MailLogRecord> mailLogRecords)
    {
        // Replaces the whole set, but with mappedBy = "mail" the mail field of each MailLogRecord
        // owns the link, so this set alone does not write it to the database.
        this.mailLogRecords = mailLogRecords;
    }

    /**
     * Состояние обработки письма
     */
    public void setMailState(String mailState)
    {
        // State string later matched by MailCleaner.
        this.mailState = mailState;
    }

    // Deprecated counterpart of setMessageDataFile for the Blob column.
    @Deprecated
    public void setMessageData(Blob messageData)
    {
        this.messageData = messageData;
    }

    // Links the stored body file; null clears the link.
    public void setMessageDataFile(File messageDataFile)
    {
        this.messageDataFile = messageDataFile;
    }

    /**
     * @see ru.weldalix.core.shared.HasNumber#setNumber(java.lang.Long)
     */
    @Override
    public void setNumber(Long number)
    {
        // The column is unique, so two letters must not share a number.
        this.number = number;
    }

    /**
     * Дата обработки письма
     */
    public void setProcessDate(Date processDate)
    {
        // Processing date that MailCleaner's age filter reads.
        this.processDate = processDate;
    }

    @Override
    public void setProcessingRule(String processingRule)
    {
        // Stores only the processing rule code.
        this.processingRule = processingRule;
    }

    @Override
    public void setSchedulerTask(String schedulerTask)
    {
        // Stores only the scheduler task code.
        this.schedulerTask = schedulerTask;
    }

    /**
     * Тема письма
     */
    public void setSubject(String subject)
    {
        // Subject, stored as text.
        this.subject = subject;
    }

    /**
     * Текст письма
     */
    public void setText(String text)
    {
        // Body text used by full-text search.
        this.text = text;
    }

    /**
     * Получатель
     */
    public void setTo(String to)
    {
        // Recipients string, limited by the 4000-length column.
        this.to = to;
    }
}

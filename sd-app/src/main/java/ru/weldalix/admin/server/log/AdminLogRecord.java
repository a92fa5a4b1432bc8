/*
 * Persists one entry of the technologist action log as a Hibernate entity in table
 * tbl_admin_log_record, kept in the second-level cache with transactional concurrency and loaded
 * in batches of up to 100. One identifier, CLASS_ID, serves as the metaclass id, the UUID prefix
 * annotation and the prefix returned to the object loader. Seven mapped fields are declared as
 * non-editable metaclass attributes, listed in the "system" group. metainfoVersion is stored but
 * not declared as an attribute. Code fills the fields through plain setters, and actionDate starts
 * at the moment of construction.
 */
package ru.weldalix.admin.server.log;

import java.util.Date;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Type;

import ru.weldalix.admin.shared.Constants;
import ru.weldalix.core.server.bo.AbstractSystemObject;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Запись журнала действий технолога (ЖДТ)
 */
@Entity
@BatchSize(size = 100)
@Table(name = "tbl_admin_log_record")
@DiscriminatorValue("-")
@DiscriminatorFormula("'.'")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(AdminLogRecord.CLASS_ID)
@Metaclass(
        id = AdminLogRecord.CLASS_ID,
        withCase = false,
        title = {
                @LStr("Запись журнала действия технолога"),
                @LStr(lang = "en", value = "Record of technologist action log")})
@Groups(
        @Group(
                title = @LStr("Системные атрибуты"),
                code = "system",
                attrs = {
                        "actionDate", "authorLogin",
                        "authorIP", "actionType",
                        "description", "categoryName",
                        "category"}
        ))
public class AdminLogRecord extends AbstractSystemObject
{
    // Used by @UUIDPrefix, the @Metaclass id and getUUIDPrefix, so changing it changes all three
    // together.
    public static final String CLASS_ID = "adminLogRecord";
    // Initialised at construction, so a record built without setActionDate carries its creation
    // time.
    @Column(name = "action_date")
    @Attribute(
            title = {
                    @LStr("Дата действия"),
                    @LStr(lang = "en", value = "Date")},
            type = "dateTime",
            editable = false)
    private Date actionDate = new Date();
    // 4000 characters, like the other plain string columns; authorIP gives no length and so takes
    // the JPA default of 255.
    @Column(name = "author_login", length = 4000)
    @Attribute(
            title = {
                                       @LStr("Автор действия (логин)"),
                    @LStr(lang = "en", value = "Author (login)")},
            editable = false)
    private String authorLogin;
    @Column(name = "author_ip")
    @Attribute(
            title = {
                    @LStr("Автор действия (IP-адрес)"),
                    @LStr(lang = "en", value = "Author (IP-address)")},
            example = @LStr("192.168.240.92"),
            type = "string",
            editable = false)
    private String authorIP;
    @Column(name = "action_type", length = 4000)
    @Attribute(
            title = {
                                          @LStr("Действие"),
                    @LStr(lang = "en", value = "Action")},
            editable = false)
    private String actionType;
    @Column(name = "category_", length = 4000)
    @Attribute(
            title = {
                                                 @LStr("Категория действия (код)"),
                    @LStr(lang = "en", value = "Category (code)")},
            editable = false)
    private String category;
    @Column(name = "category_name", length = 4000)
    @Attribute(
            title = {
                                                 @LStr("Категория действия (название)"),
                    @LStr(lang = "en", value = "Category (name)")},
            editable = false)
    private String categoryName;
    // Mapped through FlexTextType with no length limit, unlike the 4000-character string columns,
    // and declared with the text attribute type.
    @Column(name = "decription")
    @Type(type = "ru.weldalix.core.server.hibernate.type.FlexTextType")
    @Attribute(
            title = {
                                          @LStr("Описание"),
                    @LStr(lang = "en", value = "Description")},
            type = "text",
            editable = false)
    private String description;
    // Has no @Attribute, so it is persisted but absent from the metaclass attributes and from the
    // system group.
    @Column(name = "metainfo_version")
    private Long metainfoVersion;

    public Date getActionDate()
    {
        return actionDate;
    }

    public String getActionType()
    {
        return actionType;
    }

    public String getAuthorIP()
    {
        return authorIP;
    }

    public String getAuthorLogin()
    {
        return authorLogin;
    }

    public String getCategory()
    {
        return category;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public String getDescription()
    {
        return description;
    }

    @Override
    public ClassFqn getMetaClass()
    {
        // Returns a fixed FQN, so every record reports the same metaclass whatever its field
        // values.
        return Constants.AdminLogRecord.FQN;
    }

    public Long getMetainfoVersion()
    {
        return metainfoVersion;
    }

    // Static so the prefix is available without an instance; getPrefixLoaderUUIDPrefix delegates
    // here, keeping both answers equal.
    public static String getUUIDPrefix()
    {
        return CLASS_ID;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return getUUIDPrefix();
    }

    // Replaces the construction-time default, including with null.
    public void setActionDate(Date actionDate)
    {
        this.actionDate = actionDate;
    }

    public void setActionType(String actionType)
    {
        this.actionType = actionType;
    }

    public void setAuthorIP(String authorIP)
    {
        this.authorIP = authorIP;
    }

    public void setAuthorLogin(String authorLogin)
    {
        this.authorLogin = authorLogin;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setMetainfoVersion(Long metainfoVersion)
    {
        this.metainfoVersion = metainfoVersion;
    }
}

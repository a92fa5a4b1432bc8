/*
 * Base persistent business object that every subclass inherits its common columns from: creation,
 * change and archive dates, the archive flag, title, author and icon, each also tagged with
 * metadata attributes for the metainfo layer. Plain getters and setters expose the stored values,
 * and a transient property bag is attached on demand. The date column marked as the JPA version
 * drives optimistic locking. Archiving is recorded through two independent fields: the flag and
 * its date.
 */
package ru.weldalix.core.server.bo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.Version;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.catalog.SystemIconCatalogItem;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.RequireType;

@MappedSuperclass
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@Metaclass(id = "abstractBO", title = { @LStr("Основной класс"), @LStr(lang = "en", value = "Base class") },
        withCase = false, withUserClasses = true)
@Groups({
        @Group(code = "system", attrs = { "title" }, title = { @LStr("Системные атрибуты"),
                @LStr(lang = "en", value = "System attributes") }),
        @Group(code = "search", attrs = { "title" }, title = { @LStr("Атрибуты результатов поиска для лицензированных пользователей"),
                @LStr(lang = "en", value = "Search result attributes for licensed users") }),
        @Group(code = "search_unlic", attrs = { "title" }, title = { @LStr("Атрибуты результатов поиска для нелицензированных пользователей"),
                @LStr(lang = "en", value = "Search result attributes for unlicensed users") }) })
public abstract class AbstractBO extends UUIDIdentifiableBase implements ICoreBO
{
    // As the JPA version attribute, this timestamp is compared and refreshed by the provider on
    // each update, so saving an object whose copy is older than the stored row fails;
    // setLastModifiedDate replaces the value that comparison uses.
    @Version
    @Column(name = "last_modified_date")
    @Temporal(TemporalType.TIMESTAMP)
    @Attribute(title = { @LStr("Дата изменения"), @LStr(lang = "en", value = "Modified date") }, editable = false, code = "lastModifiedDate")
    private Date lastModifiedDate;

    // Initialised when the object is constructed, so a new object already satisfies the not-null
    // column without calling setCreationDate; objects loaded from the database get the stored
    // value instead.
    @Column(name = "creation_date", nullable = false)
    @Attribute(title = { @LStr("Дата создания"), @LStr(lang = "en", value = "Creation date") }, example =
        @LStr("2010-09-01 15:05:37"), editable = false, required = RequireType.SYSTEM_REQUIRED)
    private Date creationDate = new Date();

    @Column(name = "removal_date")
    @Attribute(title = { @LStr("Дата архивирования"), @LStr(lang = "en", value = "Archive date") }, example =
        @LStr("2010-10-01 15:05:37"), editable = false)
    private Date removalDate;

    // Kept separately from removalDate: setRemoved and setRemovalDate each change only their own
    // field.
    @Column(name = "removed", nullable = false)
    @Attribute(title = { @LStr("Признак архивирования"), @LStr(lang = "en", value = "In archive") }, example =
        @LStr("true"), editable = false)
    private boolean removed;

    // Up to 4000 characters; full-text searchable for licensed users through the named Russian
    // analyzer.
    @Column(name = "title", length = 4000)
    @Attribute(title = { @LStr("Название"), @LStr(lang = "en", value = "Title") }, example =
        { @LStr("Бизнес-объект"), @LStr(lang = "en", value = "Business object") },
        searchableForLicensed = true,
        required = RequireType.SYSTEM_REQUIRED,
        searchAnalizer = "ftsRussianAnalyzer")
    private String title;

    // Lazy fetch means the author row is read only when first accessed through the relation, not
    // together with this object.
    @ManyToOne(targetEntity = Employee.class, fetch = FetchType.LAZY)
    @Attribute(title = { @LStr("Автор"), @LStr(lang = "en", value = "Author") }, example =
        { @LStr("Иванов Пётр Сергеевич"), @LStr(lang = "en", value = "Jack  Brown") }, editable = false)
    private Employee author;

    @ManyToOne(targetEntity = SystemIconCatalogItem.class, fetch = FetchType.LAZY)
    @Attribute(title = { @LStr("Иконка"), @LStr(lang = "en", value = "Icon") }, showPresentation = "catItemImgView")
    private SystemIconCatalogItem system_icon;

    // Not persisted: created empty by getFlexes on first use and lost when the object is loaded
    // again; package-private, so classes in this package can reach it directly.
    @Transient
    IProperties flexes;

    /** Автор сущности. */
    @Override
    public Employee getAuthor()
    {
        return author;
    }

    /** Возвращает дату создания. */
    @Override
    public Date getCreationDate()
    {
        return creationDate;
    }

    @Override
    public String getDisplayableTitle()
    {
        // An empty title is shown as a single space rather than as nothing, e.g. a null or empty
        // title yields " ", while "Server" yields "Server".
        if (StringUtilities.isEmpty(getTitle()))
            return " ";
        return getTitle();
    }

    @Override
    public IProperties getFlexes()
    {
        // Lazy creation guarantees callers a non-null bag; later calls return the same instance,
        // so values put into it persist for this object's lifetime.
        if (null == flexes)
        {
            flexes = new MapProperties();
        }
        return flexes;
    }

    public Date getLastModifiedDate()
    {
        return lastModifiedDate;
    }

    /** Возвращает дату архивации. */
    @Override
    public Date getRemovalDate()
    {
        return removalDate;
    }

    /** Возвращает иконку. */
    public SystemIconCatalogItem getSystem_icon()
    {
        return system_icon;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public boolean isRemoved()
    {
        return removed;
    }

    /** Позволяет установить автора. */
    @Override
    public void setAuthor(Employee author)
    {
        this.author = author;
    }

    /** Позволяет установить дату создания. */
    public void setCreationDate(Date creationDate)
    {
        this.creationDate = creationDate;
    }

    public void setLastModifiedDate(Date date)
    {
        lastModifiedDate = date;
    }

    /** Позволяет установить дату архивации. */
    @Override
    public void setRemovalDate(Date removalDate)
    {
        this.removalDate = removalDate;
    }

    @Override
    public void setRemoved(boolean removed)
    {
        this.removed = removed;
    }

    /** Позволяет установить иконку. */
    public void setSystem_icon(SystemIconCatalogItem system_icon)
    {
        this.system_icon = system_icon;
    }

    /** Позволяет установить заголовок. */
    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public String toString()
    {
        // An object without a UUID is described by its metaclass instead, so printing an unsaved
        // object still gives a readable value.
        return null == getUUID() ? getMetaClass().toString() : getUUID();
    }
}

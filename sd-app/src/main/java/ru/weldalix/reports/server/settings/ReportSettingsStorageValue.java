/*
 * Hibernate entity for table tbl_sys_reportstorage that holds one report's settings as text. Each
 * record is keyed by a report UUID plus optional subsystem and user UUIDs, each of them indexed.
 * Entities are kept in the second-level cache with a transactional strategy. The UUID setters
 * return the entity so a new record can be built in one chain. The value must be set before the
 * record is persisted, because its column is not nullable.
 */
package ru.weldalix.reports.server.settings;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;

import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.core.server.metastorage.impl.AbstractStorageValue;
import ru.weldalix.core.server.objectloader.UUIDPrefix;

/**
 * Объект данных для хранения настроек отчета
 */
@Entity
@Table(name = "tbl_sys_reportstorage")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(ReportSettingsStorageValue.PREFIX)
public class ReportSettingsStorageValue extends UUIDIdentifiableBase implements AbstractStorageValue
{
    /** Префикс */
    public static final String PREFIX = "reportStorage";
    /** Значение настроек отчета в виде xml */
    @Type(type = "text")
    @Column(name = "value", nullable = false)
    private String value;
    /** УИД отчета*/
    @Column(name = "reportUuid", nullable = true)
    @Index(name = "idx_reportstorage_report")
    private String reportUuid;
    /** УИД подсистемы*/
    @Column(name = "subjectUuid", nullable = true)
    @Index(name = "idx_reportstorage_subject")
    private String subjectUuid = null;
    /** УИД пользователя*/
    @Column(name = "userUuid", nullable = true)
    @Index(name = "idx_reportstorage_user")
    private String userUuid = null;

    /**
     * Returns the same prefix as the UUIDPrefix annotation on the class.
     */
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return PREFIX;
    }

    /**
     * УИД отчета
     */
    public String getReportUuid()
    {
        return reportUuid;
    }

    /**
     * УИД подсистемы
     */
    public String getSubjectUuid()
    {
        return subjectUuid;
    }

    @Override
    public String getType()
    {
        // Every record reports an empty type, so the type does not tell settings records apart.
        return "";
    }

    /**
     * УИД пользователя
     */
    public String getUserUuid()
    {
        return userUuid;
    }

    /**
     * Значение настроек отчета в формате xml
     */
    @Override
    public String getValue()
    {
        return value;
    }

    /**
     * УИД отчета
     */
    public ReportSettingsStorageValue setReportUuid(String reportUuid)
    {
        // Returns this so the setters can be chained when building a new record.
        this.reportUuid = reportUuid;
        return this;
    }

    /**
     * УИД подсистемы
     */
    public ReportSettingsStorageValue setSubjectUuid(String subjectUuid)
    {
        this.subjectUuid = subjectUuid;
        return this;
    }

    /**
     * УИД пользователя
     */
    public ReportSettingsStorageValue setUserUuid(String userUuid)
    {
        this.userUuid = userUuid;
        return this;
    }

    /**
     * Not chained like the UUID setters; the DAO calls it on a loaded or new record just before
     * saving.
     */
    public void setValue(String value)
    {
        this.value = value;
    }
}

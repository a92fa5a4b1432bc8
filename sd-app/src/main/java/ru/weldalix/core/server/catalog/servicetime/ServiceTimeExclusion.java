package ru.weldalix.core.server.catalog.servicetime;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.BatchSize;

import ru.weldalix.core.server.objectloader.UUIDPrefix;

/**
 * Исключение рабочего графика на дату. Без времени начала весь день считается нерабочим.
 */
@javax.persistence.Entity
@BatchSize(size = 100)
@Table(name = "tbl_servicetime_exclusion")
@UUIDPrefix(ServiceTimeExclusion.CLASS_ID)
public class ServiceTimeExclusion extends TimePeriod
{
    public static final String CLASS_ID = "servicetimeexclusion";

    /**
     * The column is stored as a DATE, so any time of day in the value is dropped. The owner's
     * exclusions list is ordered by this field.
     */
    @Column(name = "exclusion_date")
    @Temporal(TemporalType.DATE)
    private Date exclusionDate;

    public Date getExclusionDate()
    {
        return exclusionDate;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return CLASS_ID;
    }

    public void setExclusionDate(Date exclusionDate)
    {
        this.exclusionDate = exclusionDate;
    }
}

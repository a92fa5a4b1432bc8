/*
 * Persistent base for time spans that belong to a service time catalog item, with start and end
 * held as nullable Long columns. Subclasses inherit the lazily loaded owner link, and setStartTime
 * and setEndTime return this so that calls can be chained.
 */
package ru.weldalix.core.server.catalog.servicetime;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import ru.weldalix.core.server.UUIDIdentifiableBase;

@MappedSuperclass
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class TimePeriod extends UUIDIdentifiableBase
{
    /**
     * This is the owning catalog item; copyTimePeriods sets it to the draft copy when periods are
     * duplicated.
     */
    @ManyToOne(targetEntity = ServiceTimeCatalogItem.class, fetch = FetchType.LAZY)
    private ServiceTimeCatalogItem serviceTime; //master

    @Column(name = "start_time")
    private Long startTime;

    @Column(name = "end_time")
    private Long endTime;

    public Long getEndTime()
    {
        return endTime;
    }

    public ServiceTimeCatalogItem getServiceTime()
    {
        return serviceTime;
    }

    public Long getStartTime()
    {
        return startTime;
    }

    public TimePeriod setEndTime(Long endTime)
    {
        this.endTime = endTime;
        return this;
    }

    public void setServiceTime(ServiceTimeCatalogItem serviceTime)
    {
        this.serviceTime = serviceTime;
    }

    public TimePeriod setStartTime(Long startTime)
    {
        this.startTime = startTime;
        return this;
    }

}

package ru.weldalix.core.server.catalog.servicetime;

import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;

import ru.weldalix.core.server.objectloader.UUIDPrefix;

/**
 * Период обслуживания в один из дней недели. Время начала и окончания - миллисекунды от начала дня.
 */
@javax.persistence.Entity
@BatchSize(size = 100)
@Table(name = "tbl_servicetime_period")
@UUIDPrefix(ServiceTimePeriod.CLASS_ID)
public class ServiceTimePeriod extends TimePeriod
{
    public static final String CLASS_ID = "servicetimeperiod";

    /**
     * День недели в нумерации {@link Calendar#DAY_OF_WEEK}: 1 - воскресенье, 7 - суббота
     */
    @Column(name = "day_of_week")
    private Integer dayOfWeek;

    /**
     * Номер дня в неделе, начинающейся с понедельника: 1 - понедельник, 7 - воскресенье
     */
    public int getDayOfLocalWeek()
    {
        // Sunday (1) gives (1 - 2 + 7) % 7 + 1 = 7. Monday (2) gives 1, and Saturday (7) gives 6.
        // A null dayOfWeek throws NullPointerException on unboxing.
        return (dayOfWeek - Calendar.MONDAY + 7) % 7 + 1;
    }

    public Integer getDayOfWeek()
    {
        return dayOfWeek;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return CLASS_ID;
    }

    public void setDayOfWeek(Integer dayOfWeek)
    {
        this.dayOfWeek = dayOfWeek;
    }
}

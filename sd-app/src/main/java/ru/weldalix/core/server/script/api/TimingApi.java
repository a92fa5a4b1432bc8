/*
 * Exposes schedule-aware time calculations to scripts, such as service end or start time, service
 * time between two moments, date parsing and timer definitions. Every calculation loads a
 * service-time catalog item and a time-zone item, either by UUID through prefixObjectLoaderService
 * or by code through commonUtils. serviceTimeUtils then builds an ITimingCalculator, which is used
 * in a set order: set the start date, then the end date or the service time, and only then read
 * the result.
 */
package ru.weldalix.core.server.script.api;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Map;

import javax.inject.Inject;

import org.joda.time.format.DateTimeFormat;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.catalog.servicetime.ServiceTimeCatalogItem;
import ru.weldalix.core.server.catalog.servicetime.ServiceTimeCatalogUtils;
import ru.weldalix.core.server.catalog.timezone.TimeZoneCatalogItem;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.api.metainfo.ITimerDefinitionWrapper;
import ru.weldalix.core.server.script.api.metainfo.TimerDefinitionWrapper;
import ru.weldalix.core.server.script.spi.IScriptDtObject;
import ru.weldalix.core.server.timer.TimerUtils;
import ru.weldalix.core.server.timing.calculate.ITimingCalculator;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.IClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Реализация API для расчетов времени
 * 
 */
@Component
public class TimingApi implements ITimingApi
{
    @Inject
    protected IPrefixObjectLoaderService prefixObjectLoaderService;

    @Inject
    protected ServiceTimeCatalogUtils serviceTimeUtils;

    @Inject
    protected CommonUtils commonUtils;

    @Inject
    protected AccessorHelper accessorHelper;

    @Inject
    protected TimerUtils timerUtils;

    @Inject
    protected MetainfoService metainfoService;

    /**
     * Day.month.year with a 24-hour clock and seconds; text that does not match, for example
     * without seconds, makes Joda throw IllegalArgumentException.
     */
    private static final String PARSE_DATE_FORMAT = "dd.MM.yyyy HH:mm:ss";

    @Override
    public String code()
    {
        return "timing";
    }

    @Override
    public Date parseDate(String text)
    {
    
        // Joda parses in its default time zone, not in a catalog time zone.
        return DateTimeFormat.forPattern(PARSE_DATE_FORMAT).parseDateTime(text).toDate();
    }

    @Override
    public Date serviceEndTime(final IScriptDtObject serviceTime, final IScriptDtObject timeZone,
            Date startTime,
            long interval)
    {
        // The casts assume the UUIDs point to a time zone and a service-time item; any other
        // object gives ClassCastException.
        TimeZoneCatalogItem tz = (TimeZoneCatalogItem)prefixObjectLoaderService.get(timeZone.getUUID());
        ServiceTimeCatalogItem st = (ServiceTimeCatalogItem)prefixObjectLoaderService.get(serviceTime.getUUID());
        return serviceEndTime(st, tz, startTime, interval);
    }

    @Override
    public Date serviceEndTime(String serviceTime, String timeZone, Date startTime, long interval)
    {
        ServiceTimeCatalogItem st = getServiceTimeByCode(serviceTime);
        TimeZoneCatalogItem tz = getTimeZoneByCode(timeZone);
        // The code overload goes to the same protected calculation as the UUID overload.
        return serviceEndTime(st, tz, startTime, interval);
    }

    @Override
    public Date serviceStartTime(Date start, IUUIDIdentifiable serviceTime, IUUIDIdentifiable timeZone)
    {
        // Note the argument order: start comes first, then the schedule and the zone.
        TimeZoneCatalogItem tz = (TimeZoneCatalogItem)prefixObjectLoaderService.get(timeZone.getUUID());
        ServiceTimeCatalogItem st = (ServiceTimeCatalogItem)prefixObjectLoaderService.get(serviceTime.getUUID());
        ITimingCalculator calculator = serviceTimeUtils.getCalculator(tz.getTimeZone(), st);
        calculator.setStartDate(start);
        // установка значения времени обслуживания в 0 гарантирует корректность начального времени
        calculator.setServiceTime(0);
        return calculator.getServiceStartDate();
    }

    @Override
    public Date serviceStartTime(IUUIDIdentifiable serviceTime, IUUIDIdentifiable timeZone)
    {
        // Uses the current moment as the start.
        return serviceStartTime(new Date(), serviceTime, timeZone);
    }

    @Override
    public long serviceTime(IUUIDIdentifiable serviceTime, IUUIDIdentifiable timeZone, Date startTime,
            Date endTime)
    {
        TimeZoneCatalogItem tz = (TimeZoneCatalogItem)prefixObjectLoaderService.get(timeZone.getUUID());
        ServiceTimeCatalogItem st = (ServiceTimeCatalogItem)prefixObjectLoaderService.get(serviceTime.getUUID());
        // The calculator gets both bounds before getServiceTime is read.
        ITimingCalculator calculator = serviceTimeUtils.getCalculator(tz.getTimeZone(), st);
        calculator.setStartDate(startTime);
        calculator.setEndDate(endTime);
        return calculator.getServiceTime();
    }

    @Override
    public long serviceTime(String serviceTime, String timeZone, Date startTime, Date endTime)
    {
        ServiceTimeCatalogItem st = getServiceTimeByCode(serviceTime);
        TimeZoneCatalogItem tz = getTimeZoneByCode(timeZone);
        // The catalog items are passed as IUUIDIdentifiable to the UUID overload, so they are
        // loaded a second time by UUID.
        return serviceTime(st, tz, startTime, endTime);
    }

    @Override
    public ITimerDefinitionWrapper timerDefinition(IClassFqn fqn, String attrCode)
    {
        // getAttribute is called on the metaclass without a null check; its timer definition is
        // wrapped for scripts.
        Attribute attribute = metainfoService.getMetaClass(fqn).getAttribute(attrCode);
        return new TimerDefinitionWrapper(timerUtils.getTimerDefinition(attribute));
    }

    /**
     * Вернет время конца интервала через заданное время с учетом графика рабочего времени
     * 
     * @param st - график рабочего времени
     * @param tz - временная зона
     * @param startTime - время начала
     * @param interval - размер интервала, мс
     * @return время конца
     */
    protected Date serviceEndTime(ServiceTimeCatalogItem st, TimeZoneCatalogItem tz, Date startTime, long interval)
    {
        // The start and the interval must be set before getServiceEndDate. Example: a 2-hour
        // interval starting one hour before the schedule ends for the day ends one working hour
        // into the next working period.
        ITimingCalculator calculator = serviceTimeUtils.getCalculator(tz.getTimeZone(), st);
        calculator.setStartDate(startTime);
        calculator.setServiceTime(interval);
        return calculator.getServiceEndDate();
    }

    private ServiceTimeCatalogItem getServiceTimeByCode(String serviceTime)
    {
        // A single "code" filter on the "servicetime" metaclass; the result is cast without a type
        // check.
        Map<String, Object> stParameters = Maps.newHashMap();
        stParameters.put("code", serviceTime);
        return (ServiceTimeCatalogItem)commonUtils.get("servicetime", stParameters);
    }

    private TimeZoneCatalogItem getTimeZoneByCode(String timeZone)
    {
        // Same lookup as getServiceTimeByCode, on the "timezone" metaclass.
        Map<String, Object> tzParameters = Maps.newHashMap();
        tzParameters.put("code", timeZone);
        return (TimeZoneCatalogItem)commonUtils.get("timezone", tzParameters);
    }
}

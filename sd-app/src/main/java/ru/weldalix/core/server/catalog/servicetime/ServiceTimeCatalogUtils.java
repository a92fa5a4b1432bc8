package ru.weldalix.core.server.catalog.servicetime;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.range.LongRange;
import ru.weldalix.core.server.timing.calculate.ITimingCalculator;
import ru.weldalix.core.server.timing.calculate.Ranges;
import ru.weldalix.core.server.timing.calculate.ServiceTimeCalculator;

/**
 * Утилиты для составления расчётных биллингных структур
 * 
 *
 */
@Component
public class ServiceTimeCatalogUtils
{
    /**
     * An hour is 3,600,000 ms, a day 86,400,000 ms and a week 604,800,000 ms; week ranges are
     * offsets from the start of the week.
     */
    public static final long MS_IN_HOUR = 60 * 60000;
    public static final long MS_IN_DAY = 24 * MS_IN_HOUR;
    private static final long MS_IN_WEEK = 7 * MS_IN_DAY;
    
    public ServiceTimeCatalogUtils()
    {
    }
    
    /**
     * Вычислить калькулятор по настройкам  для рабочего графика
     * @param timeZone временная зона
     * @param item рабочий график
     * @return калькулятор рабочего графика
     */
    public ITimingCalculator getCalculator(TimeZone timeZone, ServiceTimeCatalogItem item)
    {
        // The scheme is made of week ranges repeated every week, plus per-date exclusion ranges
        // that take their place on those dates.
        ServiceTimeCalculator calculator = new ServiceTimeCalculator(timeZone);
        Ranges weekRanges = getWeekRanges(item);
        Map<Date, Ranges> excludeDates = getExcludeDates(item);
        
        calculator.setScheme(weekRanges, excludeDates);
        
        return calculator;
    }
    
    /**
     * получить range
     * @param period период
     * @param shift сдвиг
     * @return диапазон
     */
    private LongRange createRange(TimePeriod period, long shift)
    {
        // Start and end are shifted by the same amount, so a period of 32,400,000-64,800,000
        // (9:00-18:00) on day 2 becomes 118,800,000-151,200,000.
        return new LongRange(Long.valueOf(period.getStartTime().longValue() + shift),
                Long.valueOf(period.getEndTime().longValue() + shift));
    }
    
    /**
     * Преобразовать список исключений в мапу, связывающую дату исключения с его диапазоном
     * @param item рабочий график
     * @return список исключений в мап вида {@code ( Date : Rangs ) } 
     */
    private Map<Date, Ranges> getExcludeDates(ServiceTimeCatalogItem item)
    {
        Map<Date, Ranges> excludeDates = Maps.newHashMap();
        List<ServiceTimeExclusion> exclusions = item.getExclusions();
        
        for (ServiceTimeExclusion exclusion : exclusions)
        {
            // Several exclusions on the same date are merged into one Ranges entry.
            Ranges exclusionRange = excludeDates.get(exclusion.getExclusionDate());
            
            if (null == exclusionRange)
            {
                exclusionRange = new Ranges();
                excludeDates.put(exclusion.getExclusionDate(), exclusionRange);
            }
            
            // An exclusion without a start time still leaves an empty Ranges for its date; an
            // empty entry marks the whole day as non-working.
            if (exclusion.getStartTime() == null)
            {
                // если начает исключения пусто, то маркируем через 0 пустой диапазон, 
                // чтобы не создавать новый интерфейс
                continue;
            }
            
            exclusionRange.add(createRange(exclusion, 0));
        }
        
        return excludeDates;
    }
    
    /**
     * Получить период по неделе
     * @param item рабочий график
     * @return период для недели
     */
    private Ranges getWeekRanges(ServiceTimeCatalogItem item)
    {
        Ranges weekRanges = new Ranges();
        List<ServiceTimePeriod> periods = item.getPeriods();
        
        // With no periods at all the whole week 0..MS_IN_WEEK counts as working time.
        if (periods.isEmpty())
        {
            weekRanges.add(new LongRange(Long.valueOf(0), Long.valueOf(MS_IN_WEEK)));
        }
        else
        {
            for (ServiceTimePeriod period : periods)
            {
                // Day 1 gets shift 0 and day 7 gets shift 6 * MS_IN_DAY, so days are expected to
                // be numbered from 1.
                long shift = (period.getDayOfLocalWeek() - 1) * MS_IN_DAY;
                weekRanges.add(createRange(period, shift));
            }
        }
        
        return weekRanges;
    }
}

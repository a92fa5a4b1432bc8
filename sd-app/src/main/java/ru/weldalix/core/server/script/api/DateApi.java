/*
 * Returns calendar fields of a date: day of month, day of week, month and week of month. Each
 * field has an overload that takes an optional time zone ID. The overloads without an ID pass
 * null, which makes `getCalendar` use the default zone.
 */
package ru.weldalix.core.server.script.api;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

/**
 * АПИ для работы с датой<br>
 * Например, получение числа, дня недели, номера месяца и номера недели по дате.
 */
@Component
public class DateApi implements IDateApi
{

    @Override
    public String code()
    {
        return "date";
    }

    @Override
    public int getNumberOfDayOfMonth(Date date)
    {
        return getNumberOfDayOfMonth(date, null);
    }

    @Override
    public int getNumberOfDayOfMonth(Date date, @Nullable String timezoneID)
    {
        Calendar calendar = getCalendar(timezoneID);
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getNumberOfDayOfWeek(Date date)
    {
        return getNumberOfDayOfWeek(date, null);
    }

    @Override
    public int getNumberOfDayOfWeek(Date date, @Nullable String timezoneID)
    {
        Calendar calendar = getCalendar(timezoneID);
        calendar.setTime(date);

        // `Calendar.DAY_OF_WEEK` runs from Sunday=1 to Saturday=7. Subtracting 1 and mapping 0 to
        // 7 gives Monday=1 through Sunday=7; for example, Sunday goes 1→0→7 and Wednesday goes
        // 4→3.
        int result = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if(result <= 0)
        {
            result += 7;
        }
        return result;
    }

    @Override
    public int getNumberOfMonth(Date date)
    {
        return getNumberOfMonth(date, null);
    }

    @Override
    public int getNumberOfMonth(Date date, String timezoneID)
    {
        Calendar calendar = getCalendar(timezoneID);
        calendar.setTime(date);
        // `Calendar.MONTH` is zero-based, so January (0) is returned as 1 and December (11) as 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    @Override
    public int getNumberOfWeekOfMonth(Date date)
    {
        return getNumberOfWeekOfMonth(date, null);
    }

    @Override
    public int getNumberOfWeekOfMonth(Date date, @Nullable String timezoneID)
    {
        Calendar calendar = getCalendar(timezoneID);
        calendar.setTime(date);
        // `WEEK_OF_MONTH` depends on the calendar's first day of week and minimal days in the
        // first week, which `getInstance` takes from the default locale.
        return calendar.get(Calendar.WEEK_OF_MONTH);
    }

    private Calendar getCalendar(@Nullable String timezoneID)
    {
        Calendar calendar;
        if(timezoneID != null)
        {
            // `TimeZone.getTimeZone` returns GMT for an unrecognized ID, so a misspelled zone
            // silently falls back to GMT instead of throwing.
            calendar = Calendar.getInstance(TimeZone.getTimeZone(timezoneID));
        }
        else
        {
            // With no ID, the calendar uses the JVM default time zone and locale.
            calendar = Calendar.getInstance();
        }
        return calendar;
    }
}

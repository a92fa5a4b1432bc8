package ru.weldalix.commons.server.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Утилиты для работы с датами.
 */
public final class DateUtils
{
    private static final long MS_IN_MINUTE = 60 * 1000L;
    private static final long MS_IN_HOUR = 60 * MS_IN_MINUTE;

    /**
     * @return дата, сдвинутая на days дней
     */
    public static Date addDays(Date date, int days)
    {
        return org.apache.commons.lang.time.DateUtils.addDays(date, days);
    }

    /**
     * @return календарь по умолчанию, установленный на дату
     */
    public static Calendar createCalendar(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * @return день месяца
     */
    public static int getDay(Date date)
    {
        return createCalendar(date).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return день недели ({@link Calendar#DAY_OF_WEEK})
     */
    public static int getDayOfWeek(Date date)
    {
        return createCalendar(date).get(Calendar.DAY_OF_WEEK);
    }

    /**
     * @return час дня (0-23)
     */
    public static int getHourOfDay(Date date)
    {
        return createCalendar(date).get(Calendar.HOUR_OF_DAY);
    }

    /**
     * @return минута часа
     */
    public static int getMinute(Date date)
    {
        return createCalendar(date).get(Calendar.MINUTE);
    }

    /**
     * @return месяц ({@link Calendar#MONTH}, с 0)
     */
    public static int getMonth(Date date)
    {
        return createCalendar(date).get(Calendar.MONTH);
    }

    /**
     * Время от начала суток в виде "ЧЧ:ММ"
     *
     * @param time миллисекунды от начала суток
     */
    public static String time2Str(long time)
    {
        long hours = time / MS_IN_HOUR;
        long minutes = time % MS_IN_HOUR / MS_IN_MINUTE;
        return (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes;
    }

    /**
     * Обнуляет в календаре все поля мельче указанного ({@link Calendar#DATE}, {@link Calendar#SECOND}, ...)
     *
     * @return тот же календарь
     */
    public static Calendar trunc(Calendar calendar, int field)
    {
        if (field == Calendar.WEEK_OF_YEAR)
        {
            trunc(calendar, Calendar.DATE);
            calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7));
            return calendar;
        }
        calendar.setTimeInMillis(org.apache.commons.lang.time.DateUtils.truncate(calendar, field).getTimeInMillis());
        return calendar;
    }

    /**
     * @return дата с обнулёнными полями мельче указанного
     */
    public static Date trunc(Date date, int field)
    {
        return org.apache.commons.lang.time.DateUtils.truncate(date, field);
    }

    /**
     * @return начало суток даты
     */
    public static Date truncateDate(Date date)
    {
        return trunc(date, Calendar.DATE);
    }

    private DateUtils()
    {
    }
}

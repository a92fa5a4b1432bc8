package ru.weldalix.core.server.timing;

import java.util.Date;
import java.util.SortedMap;

import ru.weldalix.core.server.timing.period.DateTiming;
import ru.weldalix.core.server.timing.period.WeekDayTiming;

/**
 * Расписание, используемое для получения данных о смещении дедлайнов 
 *
 */
public interface Timesheet
{
    /**
     * Возвращает дедлайн даты
     * @return дедлайн даты
     */
    public Date getDeadLineDate();

    /**
     * Возвращает исключения, применяемые к определенным дням
     * @return таймшит исключений
     */
    public SortedMap<Date, DateTiming> getExcludedTimings();

    /**
     * Возвращает дату регистрации расписания
     * @return дата регистрации расписания
     */
    public Date getRegistrationDate();

    /**
     * Возвращает общее время обработки задачи
     * @return время обработки задачи
     */
    public long getResolutionTime();

    /**
     * Возвращает расписание применяемое к дням недели
     * @return расписание на дни недели
     */
    public SortedMap<Integer, WeekDayTiming> getWeekDayTimings();

    /**
     * Устанавливает дедлайн
     * @param date дедлайн
     */
    public void setDeadLineDate(Date date);

    /**
     * Устанавливает исключения, применяемые к определенным дням
     * @param timings исключения
     */
    public void setExcludedTimings(SortedMap<Date, DateTiming> timings);

    /**
     * Устанавливает время обработки задачи
     * @param time время обработки задачи
     */
    public void setResolutionTime(long time);

    /**
     * Устанавливает расписание применяемое к дням недели
     * @param timings расписание на дни недели
     */
    public void setWeekDayTimings(SortedMap<Integer, WeekDayTiming> timings);
}

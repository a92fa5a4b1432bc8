package ru.weldalix.core.server.timing.period;

/**
 * Расписание на период(Обычно неделя) для определенного дня периода. Например, расписание на еженедельный период для
 * понедельника.
 *
 */
public interface WeekDayTiming extends DayTiming
{
    /**
     * {@link java.util.Calendar} день в периоде. Например: неделя, месяц, год... понедельник, первое число, 1 января...
     */
    int getDayOfWeek();

    /**
     * {@link #getDayOfWeek() }
     */
    void setDayOfWeek(int day);
}

package ru.weldalix.common.server.range;

import java.util.Calendar;
import java.util.Date;

import ru.weldalix.commons.server.utils.DateUtils;

/**
 * Включает начало диапазона, не включает конец
 */
public class DateRange extends AbstractRange<Date, DateRange>
{
    private static final long serialVersionUID = -4316174240091310824L;

    public DateRange()
    {
        // Half-open [start;end) by default, so adjacent ranges like [1;2) and [2;3) do not
        // intersect.
        this._startContains = true;
        this._endContains = false;
    }

    public DateRange(Date start, Date end) throws IllegalArgumentException
    {
        this();
        this.setRange(start, end);
    }

    /**
     * Создаёт копию
     */
    public DateRange(DateRange range) throws IllegalArgumentException
    {
        super(range);
    }

    /** Возвращает длинну диапазона */
    public long getLength()
    {
        // Length in milliseconds; throws NullPointerException when either bound is null.
        return getEnd().getTime() - getStart().getTime();
    }

    /**
     * Смещает границы диапазона на заданное число (с сохранением длинны)
     * @param calendarField см. {@link java.util.Calendar}
     * @param amount величина смещения
     */
    public void shift(int calendarField, int amount)
    {
        Calendar calendar = DateUtils.createCalendar(this._start);
        calendar.add(calendarField, amount);
        // The new start is read before the calendar is reused for the end.
        Date newStart = calendar.getTime();
        calendar.setTime(this._end);
        calendar.add(calendarField, amount);
        // Goes through setRange, so a shift that puts the start after the end throws
        // IllegalArgumentException.
        this.setRange(newStart, calendar.getTime());
    }
}

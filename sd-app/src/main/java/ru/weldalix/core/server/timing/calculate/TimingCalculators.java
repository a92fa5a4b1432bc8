package ru.weldalix.core.server.timing.calculate;

import java.util.Date;
import java.util.TimeZone;

import ru.weldalix.core.server.timing.Timesheet;
import ru.weldalix.core.server.timing.calculate.scheme.SchemeTimingCalculator;
import ru.weldalix.core.server.timing.calculate.scheme.TimingScheme;

/**
 * Обеспечивает доступ к исполнителям расчета служебного времени по задаче
 */
@Deprecated
public class TimingCalculators
{
    /**
     * Возвращает исполнитель расчета служебного времени 
     * с учетом данных из тайм-шита
     * 
     * @param timesheet расписание
     * 
     * @return исполнитель расчета времени
     */
    public ITimingCalculator getCalculator(Timesheet timesheet)
    {
        // Calculates in the JVM default time zone.
        return getCalculator(timesheet, TimeZone.getDefault());
    }
    
    /**
     * Возвращает исполнитель расчета служебного времени 
     * с учетом данных из тайм-шита
     * 
     * @param posesion Время начала приема дел в работу сотрудником
     * 
     * @param timesheet расписание
     * 
     * @param tz зона, в которой производить расчет
     * 
     * @return исполнитель расчета времени
     */
    public ITimingCalculator getCalculator(Timesheet timesheet, Date posesion, TimeZone tz)
    {
        // The returned calculator is a SchemeTimingCalculator built from the timesheet's scheme,
        // not a ServiceTimeCalculator.
        ITimingCalculator calculator = new SchemeTimingCalculator(tz, TimingScheme.buildScheme(timesheet));
        // Start date is the posesion moment; the service time is still unset.
        calculator.setStartDate(posesion);
        return calculator;
    }
    
    /**
     * Возвращает исполнитель расчета служебного времени 
     * с учетом данных из тайм-шита
     * 
     * @param timesheet расписание
     * 
     * @param tz зона, в которой производить расчет
     * 
     * @return исполнитель расчета времени
     */
    public ITimingCalculator getCalculator(Timesheet timesheet, TimeZone tz)
    {
        // No start date is set; the caller must set it before asking for end or start dates.
        return new SchemeTimingCalculator(tz, TimingScheme.buildScheme(timesheet));
    }
}

package ru.weldalix.core.server.timing.calculate;

import java.util.Date;
import java.util.TimeZone;

/**
 * Интерфейс калькулятора времени выполнения
 * 
 */
public interface ITimingCalculator
{
    /**
     * Возвращает вычисленную дату окончания работ рассчитанную относительно serviceTime и startDate
     * @return дата окончания работ
     */
    Date getServiceEndDate();

    /**
     * Возвращает вычисленную дату старта работ
     * @return дата начала работ
     */
    Date getServiceStartDate();

    /**
     * Время выполнения работ
     * @return время в мс
     */
    long getServiceTime();

    /**
     * Возвращает таймзону, с которой производятся расчеты
     * @return таймзона
     */
    TimeZone getTimeZone();

    /**
     * Установить время окончания работ
     */
    ITimingCalculator setEndDate(Date date);

    /**
     * Устанавливает время выполнения работ
     * @param time время в мс
     */
    ITimingCalculator setServiceTime(long time);

    /**
     * Установить время старта работ
     */
    ITimingCalculator setStartDate(Date date);
}

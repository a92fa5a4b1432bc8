package ru.weldalix.core.shared.autobean.wrappers;

import java.util.Date;

import ru.weldalix.core.shared.timer.Status;

/**
 * Обёртка для таймера
 */
public interface IBackTimerWrapper
{
    /**
     * Количество израсходованных ресурсов.
     *
     * @return количество затраченного времени
     */
    public Long getAllowance();

    /**
     * Конечный момент времени, когда время таймера истечет.
     *
     * @return Возвращает конечный момент времени, когда время таймера истечет.
     */
    public Date getDeadLineTime();

    /**
     * Текущее состояние таймера
     *
     * @return состояние таймера
     */
    public Status getStatus();
}

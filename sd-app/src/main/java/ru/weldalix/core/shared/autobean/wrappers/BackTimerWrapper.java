package ru.weldalix.core.shared.autobean.wrappers;

import java.util.Date;

import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.Status;

/**
 * Обёртка для AutoBean'ов для:<br>
 * {@link Status},<br>
 * {@link Long},<br>
 * {@link Date}<br>
 * и интерфейсов, с ними работающих.
 */
class BackTimerWrapper implements IBackTimerWrapper
{
    //оборачиваемые данные
    private Date deadLineTime;
    /**
     * Boxed Long, so an unset allowance survives the round trip as null rather than becoming zero.
     */
    private Long allowance;
    private Status status;

    /**
     * Конвертация BackTimerWrapper в BackTimerDto
     *
     * @param timer - обёртка таймера
     * @return - dto таймера
     */
    public static BackTimerDto unwrap(IBackTimerWrapper timer)
    {
        // Status, deadline and allowance are passed in that order; the wrapper itself checks
        // nothing, so nulls reach the DTO unchanged.
        return new BackTimerDto(timer.getStatus(), timer.getDeadLineTime(), timer.getAllowance());
    }

    /**
     * Оборачивание BackTimerDto в BackTimerWrapper
     *
     * @param timer - dto таймера
     * @return - обёртка таймера
     */
    public static IBackTimerWrapper wrap(BackTimerDto timer)
    {
        // Each field is copied by reference from the DTO, so a Date shared with the DTO stays
        // shared with the wrapper.
        BackTimerWrapper wrapped = new BackTimerWrapper();
        wrapped.setAllowance(timer.getAllowance());
        wrapped.setDeadLineTime(timer.getDeadLineTime());
        wrapped.setStatus(timer.getStatus());
        return wrapped;
    }

    public Long getAllowance()
    {
        return allowance;
    }

    /**
     * @see IBackTimerWrapper#getDeadLineTime()
     */
    public Date getDeadLineTime()
    {
        return deadLineTime;
    }

    /**
     * @see IBackTimerWrapper#getStatus()
     */
    public Status getStatus()
    {
        return status;
    }

    public void setAllowance(Long allowance)
    {
        this.allowance = allowance;
    }

    public void setDeadLineTime(Date deadLineTime)
    {
        this.deadLineTime = deadLineTime;
    }

    public void setStatus(Status status)
    {
        this.status = status;
    }
}

/*
 * Serializable base for timer transfer objects that holds only the timer Status; subclasses set it
 * through the protected constructors or later through setStatus.
 */
package ru.weldalix.core.shared.timer;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

/**
 * Базовый dto счетчика времени: статус счетчика
 */
public abstract class AbstractTimerDto implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private Status status;

    /**
     * No-argument constructor leaves the status null until setStatus is called.
     */
    protected AbstractTimerDto()
    {
    }

    protected AbstractTimerDto(Status status)
    {
        this.status = status;
    }

    /**
     * @return статус счетчика
     */
    public Status getStatus()
    {
        return status;
    }

    /**
     * @param status статус счетчика
     */
    public void setStatus(Status status)
    {
        this.status = status;
    }
}

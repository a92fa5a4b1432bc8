/*
 * Read-only timer view exposing its status and elapsed value.
 */
package ru.weldalix.core.shared.autobean.wrappers;

import ru.weldalix.core.shared.timer.Status;

/**
 * Обёртка для таймера
 */
public interface ITimerWrapper
{
    public long getElapsed();

    public Status getStatus();
}

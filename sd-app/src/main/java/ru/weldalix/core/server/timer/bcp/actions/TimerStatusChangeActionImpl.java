/*
 * Common base for the status-change actions, giving each subclass a TimerUtils instance injected
 * by the container.
 */
package ru.weldalix.core.server.timer.bcp.actions;

import javax.inject.Inject;

import ru.weldalix.core.server.timer.AbstractTimer;
import ru.weldalix.core.server.timer.TimerUtils;
import ru.weldalix.core.shared.timer.AbstractTimerDto;

/**
 * Базовая реализация действий по смене статуса таймера.
 */
public abstract class TimerStatusChangeActionImpl<T extends AbstractTimer, DT extends AbstractTimerDto>
        implements
        TimerStatusChangeAction<T, DT>
{
    /**
     * This is field injection, so the field stays null when a subclass is created with new outside
     * the container.
     */
    @Inject
    protected TimerUtils timerUtils;

}

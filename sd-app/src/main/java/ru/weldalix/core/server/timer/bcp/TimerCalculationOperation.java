/*
 * Binds the generic timer calculation to ordinary timers by passing their status-change operations
 * and the map bean named "timerStatusChange" to the base class.
 */
package ru.weldalix.core.server.timer.bcp;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.timer.Timer;
import ru.weldalix.core.server.timer.bcp.actions.TimerStatusChangeAction;
import ru.weldalix.core.server.timer.bcp.operations.TimerStatusChangeOperationsTimerImpl;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.timer.TimerDto;

/**
 * Операция расчета обычного таймера
 */
@Component
public class TimerCalculationOperation extends AbstractTimerCalculationOperation<Timer, TimerDto>
{
    /**
     * The qualifier string must equal the name of the ordinary-timer status-change map bean, with
     * matching generic types.
     */
    @Inject
    public TimerCalculationOperation(TimerStatusChangeOperationsTimerImpl operations,
            @Named("timerStatusChange") HashMap<Status, Map<Status, TimerStatusChangeAction<Timer, TimerDto>>> statusChangeMap)
    {
        super(operations, statusChangeMap);
    }

}

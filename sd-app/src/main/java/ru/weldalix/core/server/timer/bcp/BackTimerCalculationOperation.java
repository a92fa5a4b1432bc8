/*
 * Binds the generic timer calculation to back timers by passing the back-timer operations and the
 * back-timer status-change map to the base class.
 */
package ru.weldalix.core.server.timer.bcp;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.timer.BackTimer;
import ru.weldalix.core.server.timer.bcp.actions.TimerStatusChangeAction;
import ru.weldalix.core.server.timer.bcp.operations.TimerStatusChangeOperationsBackTimerImpl;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.Status;

/**
 * Операция расчета таймера обратного отсчета
 */
@Component
public class BackTimerCalculationOperation
        extends AbstractTimerCalculationOperation<BackTimer, BackTimerDto>
{
    /**
     * The qualifier names the map bean from BackTimerCalculationOperationConfiguration, and the
     * generic types must match that bean's declared type.
     */
    @Inject
    public BackTimerCalculationOperation(TimerStatusChangeOperationsBackTimerImpl operations,
            @Named(BackTimerCalculationOperationConfiguration.BACK_TIMER_STATUS_CHANGE) HashMap<Status, Map<Status, TimerStatusChangeAction<BackTimer, BackTimerDto>>> statusChangeMap)
    {
        super(operations, statusChangeMap);
    }

}

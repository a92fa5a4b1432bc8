/*
 * Builds the back-timer status-change map used by BackTimerCalculationOperation. For each current
 * status it holds an immutable map from the target status to the action that runs for that
 * transition. The actions arrive as injected bean parameters.
 */
package ru.weldalix.core.server.timer.bcp;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.core.server.timer.BackTimer;
import ru.weldalix.core.server.timer.bcp.actions.BackTimerStatusChangeActionPassivateSetZeroDeadlineIfExceedImpl;
import ru.weldalix.core.server.timer.bcp.actions.TimerStatusChangeAction;
import ru.weldalix.core.server.timer.bcp.actions.TimerStatusChangeActionActivateIfCanStartPassivateImpl;
import ru.weldalix.core.server.timer.bcp.actions.TimerStatusChangeActionActivateImpl;
import ru.weldalix.core.server.timer.bcp.actions.TimerStatusChangeActionActivatePassivateIfNeedRecalcImpl;
import ru.weldalix.core.server.timer.bcp.actions.TimerStatusChangeActionActivatePassivateImpl;
import ru.weldalix.core.server.timer.bcp.actions.TimerStatusChangeActionPassivateActivateIfNeedRecalcImpl;
import ru.weldalix.core.server.timer.bcp.actions.TimerStatusChangeActionPassivateImpl;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.Status;

/**
 * Конфиг для таймеров обратного отсчета(абстрактные бины)
 */
@Configuration
public class BackTimerCalculationOperationConfiguration 
{
    public static final String BACK_TIMER_STATUS_CHANGE = "backTimerStatusChange";
    
    /**
     * Список возможных без-овских обработчиков изменения статуса с одного на другой
     */
    @Bean(name = BACK_TIMER_STATUS_CHANGE)
    public HashMap<Status, Map<Status, TimerStatusChangeAction<BackTimer, BackTimerDto>>> createTimerStatusChangeMap(
            TimerStatusChangeActionActivateImpl<BackTimer, BackTimerDto> activate,
            TimerStatusChangeActionPassivateImpl<BackTimer, BackTimerDto> passivate,
            TimerStatusChangeActionActivatePassivateImpl<BackTimer, BackTimerDto> activatePassivate,
            TimerStatusChangeActionPassivateActivateIfNeedRecalcImpl<BackTimer, BackTimerDto> passivateActivateIfNeedRecalc,
            TimerStatusChangeActionActivatePassivateIfNeedRecalcImpl activatePassivateIfNeedRecalc,
            TimerStatusChangeActionActivateIfCanStartPassivateImpl<BackTimer, BackTimerDto> activateIfCanStartPassivate,
            BackTimerStatusChangeActionPassivateSetZeroDeadlineIfExceedImpl passivateSetZeroDeadlineIfExceed)
    {
        // Allowed pairs absent here, such as NOTSTARTED to NOTSTARTED or NOTSTARTED to PAUSED,
        // pass the transition check but run no action. The calculation then keeps the strategy's
        // status for them.
        HashMap<Status, Map<Status, TimerStatusChangeAction<BackTimer, BackTimerDto>>> result = Maps.newHashMap();

        // From NOTSTARTED, moving to ACTIVE only activates, while moving straight to STOPED uses
        // the activate-if-can-start-then-passivate action.
        result.put(Status.NOTSTARTED, ImmutableMap.<Status, TimerStatusChangeAction<BackTimer, BackTimerDto>> builder()
                .put(Status.ACTIVE, activate)
                .put(Status.STOPED, activateIfCanStartPassivate)
                .build());

        // PAUSED to PAUSED uses the action that activates and passivates only if a recalculation
        // is needed.
        result.put(Status.PAUSED, ImmutableMap.<Status, TimerStatusChangeAction<BackTimer, BackTimerDto>> builder()
                .put(Status.PAUSED, activatePassivateIfNeedRecalc)
                .put(Status.ACTIVE, activate)
                .put(Status.STOPED, activatePassivate)
                .build());

        // ACTIVE to PAUSED uses the back-timer-specific action named for setting a zero deadline
        // when the timer is exceeded.
        result.put(Status.ACTIVE, ImmutableMap.<Status, TimerStatusChangeAction<BackTimer, BackTimerDto>> builder()
                .put(Status.ACTIVE, passivateActivateIfNeedRecalc)
                .put(Status.PAUSED, passivateSetZeroDeadlineIfExceed)
                .put(Status.STOPED, passivate)
                .build());
        return result;
    }    
}

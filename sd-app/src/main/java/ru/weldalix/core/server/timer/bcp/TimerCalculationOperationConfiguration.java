/*
 * Builds a Spring bean that maps a timer's current status to the statuses it may move to, with the
 * action that performs each move. A caller looks up the source status first, then the target
 * status, and runs the TimerStatusChangeAction it finds. The five action components arrive as
 * injected parameters, and some instances appear in more than one row.
 */
package ru.weldalix.core.server.timer.bcp;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.core.server.timer.Timer;
import ru.weldalix.core.server.timer.bcp.actions.TimerStatusChangeAction;
import ru.weldalix.core.server.timer.bcp.actions.TimerStatusChangeActionActivateIfCanStartPassivateImpl;
import ru.weldalix.core.server.timer.bcp.actions.TimerStatusChangeActionActivateImpl;
import ru.weldalix.core.server.timer.bcp.actions.TimerStatusChangeActionActivatePassivateImpl;
import ru.weldalix.core.server.timer.bcp.actions.TimerStatusChangeActionPassivateActivateIfNeedRecalcImpl;
import ru.weldalix.core.server.timer.bcp.actions.TimerStatusChangeActionPassivateImpl;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.timer.TimerDto;

/**
 * конфигурация действий по смене статуса таймера: для исходного статуса задает действия перехода в новый статус
 */
@Configuration
public class TimerCalculationOperationConfiguration
{

    /**
     * This is the bean name under which the transition map is registered; inject by this name to
     * get this exact map.
     */
    public static final String TIMER_STATUS_CHANGE = "timerStatusChange";

    /**
     * Spring resolves each parameter to its component bean, and with the default singleton scope
     * the map is built once per container.
     */
    @Bean(name = TIMER_STATUS_CHANGE)
    public HashMap<Status, Map<Status, TimerStatusChangeAction<Timer, TimerDto>>> createTimerStatusChangeMap(
            TimerStatusChangeActionActivateImpl<Timer, TimerDto> activate,
            TimerStatusChangeActionPassivateImpl<Timer, TimerDto> passivate,
            TimerStatusChangeActionActivatePassivateImpl<Timer, TimerDto> activatePassivate,
            TimerStatusChangeActionActivateIfCanStartPassivateImpl<Timer, TimerDto> activateIfCanStartPassivate,
            TimerStatusChangeActionPassivateActivateIfNeedRecalcImpl<Timer, TimerDto> passivateActivateIfNeedRecalc)
    {
        // The outer key is the current status and the inner key is the requested one. A status
        // with no row here, such as STOPED, gives null from get(), so no action is defined for
        // moves out of it.
        HashMap<Status, Map<Status, TimerStatusChangeAction<Timer, TimerDto>>> result = Maps.newHashMap();

        //из NOTSTARTED можем перейти в ACTIVE или STOPED
        Map<Status, TimerStatusChangeAction<Timer, TimerDto>> notStarted = Maps.newHashMap();
        notStarted.put(Status.ACTIVE, activate);
        // Stopping a timer that never started activates it only if its start condition holds, then
        // passivates it.
        notStarted.put(Status.STOPED, activateIfCanStartPassivate);

        //из PAUSED можем перейти в ACTIVE или STOPED
        Map<Status, TimerStatusChangeAction<Timer, TimerDto>> paused = Maps.newHashMap();
        paused.put(Status.ACTIVE, activate);
        // From PAUSED, stopping activates and then passivates the timer in one action.
        paused.put(Status.STOPED, activatePassivate);
        // из ACTIVE можем перейти снова в ACTIVE (пересчет при необходимости), а также в PAUSED и STOPED
        Map<Status, TimerStatusChangeAction<Timer, TimerDto>> active = Maps.newHashMap();
        // ACTIVE to ACTIVE passivates and reactivates the timer only when recalculation is needed;
        // otherwise the action does nothing.
        active.put(Status.ACTIVE, passivateActivateIfNeedRecalc);
        active.put(Status.PAUSED, passivate);
        // PAUSED and STOPED share the plain passivate action, so both targets run the same call.
        active.put(Status.STOPED, passivate);

        // Only these three source statuses get rows.
        result.put(Status.NOTSTARTED, notStarted);
        result.put(Status.PAUSED, paused);
        result.put(Status.ACTIVE, active);

        return result;
    }

}

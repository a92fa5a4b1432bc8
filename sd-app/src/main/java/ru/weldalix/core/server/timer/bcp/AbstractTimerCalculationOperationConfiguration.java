/*
 * Declares the list of allowed (from, to) timer status pairs, which
 * AbstractTimerCalculationOperation injects by the bean name below.
 */
package ru.weldalix.core.server.timer.bcp;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.shared.timer.Status;

/**
 * Конфиг для таймеров(абстрактные бины)
 */
@Configuration
public class AbstractTimerCalculationOperationConfiguration
{
    public static final String TIMER_PERMITTED_TRANSACTIONS = "timerPermittedTransactions";

    /**
     * Список допустимых переходов статуса таймера с одного на другой
     */
    @Bean(name = TIMER_PERMITTED_TRANSACTIONS)
    public ArrayList<Pair<Status, Status>> createTimerPermittedTransactions()
    {
        // No pair leaves STOPED and none targets EXCEED. Same-status pairs let an unchanged
        // recalculation pass the check. Any pair missing here makes the calculation throw
        // OperationException.
        ArrayList<Pair<Status, Status>> result = Lists.newArrayList();
        
        // из неактивного статуса 
        result.add(Pair.create(Status.NOTSTARTED, Status.NOTSTARTED));
        result.add(Pair.create(Status.NOTSTARTED, Status.ACTIVE));
        result.add(Pair.create(Status.NOTSTARTED, Status.PAUSED));
        result.add(Pair.create(Status.NOTSTARTED, Status.STOPED));

        // из ожидания
        result.add(Pair.create(Status.PAUSED, Status.ACTIVE));
        result.add(Pair.create(Status.PAUSED, Status.PAUSED));
        result.add(Pair.create(Status.PAUSED, Status.STOPED));

        // из активного
        result.add(Pair.create(Status.ACTIVE, Status.ACTIVE));
        result.add(Pair.create(Status.ACTIVE, Status.PAUSED));
        result.add(Pair.create(Status.ACTIVE, Status.STOPED));
        return result;
    } 
}

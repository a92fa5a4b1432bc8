package ru.weldalix.core.server.escalation.bcp;

import java.util.Date;

import ru.weldalix.core.server.timer.BackTimer;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevelCondition;

/**
 * Интерфейс для калькуляции дат эскалации либо как абсолютных значений либо как части от контрактного времени
 * 
 */
public interface EscalationSchemeLevelDateExtractor<T extends EscalationSchemeLevelCondition>
{

    /**
     * Вычисляет дату эскалации по таймеру
     * @param timer
     * @return Date
     */
    public Date calculate(BackTimer timer);
}

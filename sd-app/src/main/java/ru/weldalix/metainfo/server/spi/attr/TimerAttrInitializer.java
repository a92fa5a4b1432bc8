/*
 * Configures the "timer" attribute code for Timer values through AbstractTimerInitializer, passing
 * it the accessor name and the ASTRO and SERVICE time metrics.
 */
package ru.weldalix.metainfo.server.spi.attr;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.timer.Timer;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;

/**
 * Инициализатор для атрибутов типа "timer".
 */
@Component
public class TimerAttrInitializer extends AbstractTimerInitializer
{

    public TimerAttrInitializer()
    {
        super("timer", Timer.class, "reflectionTimerAccessor", TimerDefinition.TimeMetric.ASTRO,
                TimerDefinition.TimeMetric.SERVICE);
    }
    
}

/*
 * Sets up the timer base for BackTimer properties: code "backTimer", accessor
 * "reflectionBackTimerAccessor", and only timer definitions with the FLOAT metric are accepted.
 */
package ru.weldalix.metainfo.server.spi.attr;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.timer.BackTimer;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;

/**
 * Инициализация атрибута обратного таймера
 *
 */
@Component
public class BackTimerAttrInitializer extends AbstractTimerInitializer
{
    public BackTimerAttrInitializer()
    {
        super("backTimer", BackTimer.class, "reflectionBackTimerAccessor", TimerDefinition.TimeMetric.FLOAT);
    }
}

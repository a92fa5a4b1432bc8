/*
 * Registers SaveDeliveredEventSendStrategy in the shared comet registry as the delivery strategy
 * for ReportReadyEvent.
 */
package ru.weldalix.reports.server.comet;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.comet.connections.providers.CometEventSendStrategiesRegistry;
import ru.weldalix.core.server.comet.connections.providers.SaveDeliveredEventSendStrategy;
import ru.weldalix.reports.shared.comet.events.ReportReadyEvent;

/**
 * Инициализация стратегий доставки comet-сообщений, специфичных для модуля
 */
@Component
public class ReportsCometEventSendStrategiesInitializer
{
    /**
     * Регистрирует стратегии доставки сообщений, специфичные для модуля
     */
    @Inject
    protected ReportsCometEventSendStrategiesInitializer(CometEventSendStrategiesRegistry registry,
            SaveDeliveredEventSendStrategy reportsReadyEventStrategy)
    {
        // Registration runs in the constructor, so the mapping exists as soon as the container
        // creates this bean; no further call is needed.
        registry.register(ReportReadyEvent.class, reportsReadyEventStrategy);
    }
}

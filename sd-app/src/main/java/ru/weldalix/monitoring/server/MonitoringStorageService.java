/*
 * Reads and stores the single alert processor rule.
 */
package ru.weldalix.monitoring.server;

import ru.weldalix.monitoring.shared.AlertProcessorRule;

public interface MonitoringStorageService
{
    AlertProcessorRule getAlertProcessorRule();

    void saveAlertProcessorRule(AlertProcessorRule rule);
}

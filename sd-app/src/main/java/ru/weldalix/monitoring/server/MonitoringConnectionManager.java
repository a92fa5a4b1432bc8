/*
 * Declares the operations for keeping the monitoring server connection open on demand: usage
 * counting, periodic check interval, forcing a check, and reaching the connected server's context
 * manager.
 */
package ru.weldalix.monitoring.server;

import com.tibbo.aggregate.common.context.Context;
import com.tibbo.aggregate.common.context.ContextManager;

public interface MonitoringConnectionManager
{
    void addUsage(long value);

    void addUsageAndUpdate(long value);

    int getCheckConnectionInterval();

    ContextManager<? extends Context> getContextManager();

    MonitoringServerController getMonitoringServerController();

    void setCheckConnectionInterval(int value);

    void updateConnection();
}

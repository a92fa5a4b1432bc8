/*
 * Registers the monitoring admin tab with GIN by installing the alert rule bindings and binding
 * the tab presenter.
 */
package ru.weldalix.monitoring.client.admin;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.monitoring.client.admin.alert.MonitoringAlertGinModule;

/**
 * Модуль подсистемы мониторинга.
 *
 */ 
public class MonitoringGinModule extends AbstractGinModule
{
    /**
     * @see com.google.gwt.inject.client.AbstractGinModule#configure()
     */
    @Override
    protected void configure()
    {
        install(new MonitoringAlertGinModule());
        bind(MonitoringPresenter.class);
    }
}

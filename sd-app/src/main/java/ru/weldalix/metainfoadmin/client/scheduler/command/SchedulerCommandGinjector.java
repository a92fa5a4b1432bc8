/*
 * Gin injector interface whose only role is to pull in the scheduler command module.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import com.google.gwt.inject.client.GinModules;

@GinModules(SchedulerCommandGinModule.class)
public interface SchedulerCommandGinjector
{
}

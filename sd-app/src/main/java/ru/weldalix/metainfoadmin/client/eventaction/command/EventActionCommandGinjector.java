package ru.weldalix.metainfoadmin.client.eventaction.command;

import com.google.gwt.inject.client.GinModules;

/**
 * Инжектор команд действий
 */
@GinModules(EventActionCommandGinModule.class)
public interface EventActionCommandGinjector
{
}

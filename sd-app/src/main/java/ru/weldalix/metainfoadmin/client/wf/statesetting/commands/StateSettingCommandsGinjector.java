package ru.weldalix.metainfoadmin.client.wf.statesetting.commands;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

/**
 * Интерфейс инжектора для подключения команд.
 *
 */
@GinModules(StateSettingCommandsGinModule.class)
public interface StateSettingCommandsGinjector extends Ginjector
{
}

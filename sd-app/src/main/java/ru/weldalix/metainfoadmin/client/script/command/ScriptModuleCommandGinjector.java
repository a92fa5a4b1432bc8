package ru.weldalix.metainfoadmin.client.script.command;

import com.google.gwt.inject.client.GinModules;

/**
 * Инжектор для стандартных действий со скрипт-модулями
 *
 */
@GinModules(ScriptModuleCommandGinModule.class)
public interface ScriptModuleCommandGinjector
{

}

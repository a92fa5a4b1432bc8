package ru.weldalix.metainfoadmin.client.script;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

import ru.weldalix.metainfoadmin.client.script.command.ScriptModuleCommandGinjector;

/**
 * инжектор для скриптового модуля
 *
 */

@GinModules(ScriptModuleGinModule.class)
public interface ScriptModuleGinjector extends Ginjector, ScriptModuleCommandGinjector
{

}

package ru.weldalix.metainfoadmin.client.script;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

/**
 * инжектор для Браузера скриптов
 */
@GinModules(ScriptGinModule.class)
public interface ScriptGinjector
    extends Ginjector
{
}

/*
 * Exposes all script modules available to the application.
 */
package ru.weldalix.core.server.script;

import java.util.Collection;

import ru.weldalix.core.server.script.conf.ModuleConf;

public interface ScriptModulesService
{

    /**
     * Возвращает доступные модули
     */
    Collection<ModuleConf> getModules();

}

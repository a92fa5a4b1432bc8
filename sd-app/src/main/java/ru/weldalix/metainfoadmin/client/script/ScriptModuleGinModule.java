/*
 * GIN module for the script module screen. It installs the form bindings, binds the info and main
 * presenters, and maps the command injector to ScriptModuleGinjector as a singleton.
 */
package ru.weldalix.metainfoadmin.client.script;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;

import ru.weldalix.metainfoadmin.client.script.command.ScriptModuleCommandGinjector;
import ru.weldalix.metainfoadmin.client.script.form.ScriptModuleFormGinModule;

/**
 * Модуль презенторов для скриптового модуля
 *
 */
public class ScriptModuleGinModule extends AbstractGinModule
{

    /**
     * Installing the form module here puts its bindings in any injector built from this module.
     */
    @Override
    protected void configure()
    {
        // Формы скриптового модуля
        install(new ScriptModuleFormGinModule());
        // Презентеры
        bind(ScriptModuleInfoPresenter.class);
        bind(ScriptModulePresenter.class);
        // Ginjectors
        bind(ScriptModuleCommandGinjector.class).to(ScriptModuleGinjector.class).in(Singleton.class);
    }

}

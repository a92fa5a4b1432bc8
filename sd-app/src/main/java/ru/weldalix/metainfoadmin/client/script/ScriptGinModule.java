/*
 * GIN module that binds the script info and script presenters for the script browser injector.
 */
package ru.weldalix.metainfoadmin.client.script;

import com.google.gwt.inject.client.AbstractGinModule;

/**
 * Модуль презенторов для Браузера скриптов
 */

public class ScriptGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        bind(ScriptInfoPresenter.class);
        bind(ScriptPresenter.class);
    }
}

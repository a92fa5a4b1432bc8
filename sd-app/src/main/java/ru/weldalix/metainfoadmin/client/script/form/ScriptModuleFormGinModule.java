package ru.weldalix.metainfoadmin.client.script.form;

import com.google.gwt.inject.client.AbstractGinModule;

/**
 * Gin-модуль для формы диалогового отображения для редактирования атрибутов скрипт-модуля.
 *
 */
public class ScriptModuleFormGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Each form display is a PropertyDialogBox with no added behaviour.
        bind(ScriptModuleEditFromDisplay.class).to(ScriptModuleEditFormDisplayImpl.class);
    }
}

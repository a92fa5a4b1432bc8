/*
 * Wires the script module commands for GIN. The factory initializer is created eagerly so that
 * both command codes are registered as soon as the injector starts. Two assisted-inject factories
 * let CommandFactory.CommandProvider build the edit and delete commands from a CommandParam.
 */
package ru.weldalix.metainfoadmin.client.script.command;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.script.ScriptModuleDto;

/**
 * Gin-модуль для стандартных действий со скрипт-модулями
 *
 */
public class ScriptModuleCommandGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // The eager binding runs the initializer's constructor when the injector is created, even
        // though nothing asks for it. Without it, the edit and delete codes would never be
        // registered with the command factory.
        bind(ScriptModuleCommandFactoryInitializer.class).asEagerSingleton();

        // редактирование скрипт-модуля
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, new TypeLiteral<EditScriptModuleCommand>()
                {
                })
                .build(new TypeLiteral<CommandFactory.CommandProvider<EditScriptModuleCommand, CommandParam<ScriptModuleDto, ScriptModuleDto>>>()
                {
                }));

        // удаление скрипт-модуля
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, DeleteScriptModuleCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<DeleteScriptModuleCommand, CommandParam<ScriptModuleDto, EmptyResult>>>()
            {
            }));
    }
}

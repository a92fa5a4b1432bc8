/*
 * Wires the attribute commands into Gin: the initializer is bound eagerly, and the two command
 * providers are built as assisted-inject factories.
 */
package ru.weldalix.metainfoadmin.client.attributes.commands;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;

/**
 * Модуль команд
 */
public class CommandsGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Eager binding runs the initializer's constructor when the injector is created, and that
        // is when both providers get registered with CommandFactory.
        bind(AttributeCommandFactoryInitializer.class).asEagerSingleton();

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, DelCommand.class).build(
            new TypeLiteral<CommandFactory.CommandProvider<DelCommand, AttributeCommandParam>>()
            {
            }));
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EditCommand.class).build(
            new TypeLiteral<CommandFactory.CommandProvider<EditCommand, AttributeCommandParam>>()
            {
            }));
    }
}

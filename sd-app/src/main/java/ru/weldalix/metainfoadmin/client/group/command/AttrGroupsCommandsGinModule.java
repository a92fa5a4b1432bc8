/*
 * Gin module that builds an assisted-injection provider for each of the four attribute-group
 * commands, each taking an AttributeGroupCommandParam as its assisted argument. Binding the
 * initializer as an eager singleton creates it when the injector starts. Its constructor therefore
 * registers those providers in the command factory under their codes before any command is
 * requested.
 */
package ru.weldalix.metainfoadmin.client.group.command;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;

/**
 * Фабрики для всех классов, принимающих внедренные параметры
 */
public class AttrGroupsCommandsGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        bind(AttributeGroupsCommandFactoryInitializer.class).asEagerSingleton();

        // The anonymous TypeLiteral subclass keeps the full generic provider type at runtime, and
        // ClosureCommand is mapped to the concrete command so the provider returns that class.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, AddAttrGroupCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<AddAttrGroupCommand, AttributeGroupCommandParam>>()
                {
                }));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, DeleteAttrGroupCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<DeleteAttrGroupCommand, AttributeGroupCommandParam>>()
                {
                }));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EditAttrGroupCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<EditAttrGroupCommand, AttributeGroupCommandParam>>()
                {
                }));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, ResetAttrGroupCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<ResetAttrGroupCommand, AttributeGroupCommandParam>>()
                {
                }));
    }
}

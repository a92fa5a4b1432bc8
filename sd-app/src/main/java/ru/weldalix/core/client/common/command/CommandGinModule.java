/*
 * Configures the GIN bindings for commands. It eagerly creates the two initializers that fill the
 * CommandFactory registry and builds assisted-inject factories for button presenters, click
 * handlers and command providers. Each command-provider factory is keyed by its full generic type,
 * so an injection point must request exactly the same type arguments, as
 * ContentCommandFactoryInitializer does with CommandProvider<TimerCommandImpl, CommandParam<Void,
 * Void>>.
 */
package ru.weldalix.core.client.common.command;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.lasting.LastingCommand;
import ru.weldalix.core.client.common.command.lasting.TimerCommandImpl;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenterImpl;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.shared.dto.DtObject;

public class CommandGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Eager singletons are constructed when the injector starts, so their commands are
        // registered before anything calls CommandFactory.create. Because each is a singleton, it
        // registers only once and never trips the duplicate-code check.
        bind(ObjectCommandFactoryInitializer.class).asEagerSingleton();
        bind(ContentCommandFactoryInitializer.class).asEagerSingleton();

        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<ButtonPresenter<Object>>()
        {
            // Empty
        }, ButtonPresenterImpl.class)
                .build(new TypeLiteral<ButtonFactory.ButtonProvider>()
                {
                    // Empty
                }));

        // Both click-handler factories implement AbstractCommandClickHandler; only the factory
        // type literal decides whether the simple or the lasting handler is built.
        install(new GinFactoryModuleBuilder().implement(AbstractCommandClickHandler.class,
                SimpleCommandClickHandler.class)
                .build(new TypeLiteral<CommandGinjector.CommandClickHandlerFactory<SimpleCommandClickHandler, ClosureCommand<?>>>()
                {
                    // Empty
                }));

        install(new GinFactoryModuleBuilder()
                .implement(AbstractCommandClickHandler.class, LastingCommandClickHandler.class)
                .build(new TypeLiteral<CommandGinjector.CommandClickHandlerFactory<LastingCommandClickHandler, LastingCommand<?, ?>>>()
                {
                    // Empty
                }));

        // Commands
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, DeleteDtObjectCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<DeleteDtObjectCommand, CommandParam<DtObject, String>>>()
                {
                    // Empty
                }));

        // ContentCommandFactoryInitializer injects this provider for the refresh code.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, TimerCommandImpl.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<TimerCommandImpl, CommandParam<Void, Void>>>()
                {
                    // Empty
                }));

        // The remove and restore providers share the same parameter types, so only their first
        // type argument tells their factories apart.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, RemoveDtObjectCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<RemoveDtObjectCommand, CommandParam<DtObject, DtObject>>>()
                {
                    // Empty
                }));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, RestoreDtObjectCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<RestoreDtObjectCommand, CommandParam<DtObject, DtObject>>>()
                {
                    // Empty
                }));
    }
}

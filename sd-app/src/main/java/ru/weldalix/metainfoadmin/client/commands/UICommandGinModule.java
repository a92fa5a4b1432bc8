/*
 * Configures the Gin bindings for the UI commands. The factory initializer is an eager singleton,
 * so registration runs when the injector is created. Each assisted factory builds a ResetUICommand
 * or EditUICommand from a UICommandParam and serves as the provider the initializer registers.
 */
package ru.weldalix.metainfoadmin.client.commands;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;

public class UICommandGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        bind(UICommandFactoryInitializer.class).asEagerSingleton();

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, ResetUICommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<ResetUICommand, UICommandParam>>() {}));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EditUICommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<EditUICommand, UICommandParam>>() {}));
    }
}

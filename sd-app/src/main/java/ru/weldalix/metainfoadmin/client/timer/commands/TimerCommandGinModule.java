/*
 * Wires the timer commands into Gin. The initializer is bound eagerly so that its registrations
 * run when the injector is created. One assisted-inject factory is installed per command and
 * exposed as a CommandProvider typed by that command's class and params. The initializer's
 * constructor then receives these providers.
 */
package ru.weldalix.metainfoadmin.client.timer.commands;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory.CommandProvider;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;

/**
 * Gin module for timer manager commands.
 *
 */
public class TimerCommandGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Eager binding creates the initializer at injector start-up, even if no other class asks
        // for it.
        bind(TimerCommandFactoryInitializer.class).asEagerSingleton();

        // The generated factory takes the @Assisted CommandParam as its argument and injects the
        // remaining constructor parameters and the annotated fields. It then builds the named
        // class as the ClosureCommand implementation.
        install(
            new GinFactoryModuleBuilder().implement(ClosureCommand.class, EditTimerPresenterCommand.class).build(
                new TypeLiteral<CommandProvider<EditTimerPresenterCommand, CommandParam<TimerDefinition, TimerDefinition>>>()
                {}));

        install(
            new GinFactoryModuleBuilder().implement(ClosureCommand.class, CopyTimerPresenterCommand.class).build(
                new TypeLiteral<CommandProvider<CopyTimerPresenterCommand, CommandParam<TimerDefinition, TimerDefinition>>>()
                {}));

        // Delete's params use Void as the result type, matching the DeleteTimerCommand constructor
        // and the initializer.
        install(
            new GinFactoryModuleBuilder().implement(ClosureCommand.class, DeleteTimerCommand.class).build(
                new TypeLiteral<CommandProvider<DeleteTimerCommand, CommandParam<TimerDefinition, Void>>>()
                {}));

        install(
            new GinFactoryModuleBuilder().implement(ClosureCommand.class, RestoreTimerCommand.class).build(
                new TypeLiteral<CommandProvider<RestoreTimerCommand, CommandParam<TimerDefinition, TimerDefinition>>>()
                {}));

        install(
                new GinFactoryModuleBuilder().implement(ClosureCommand.class, RemoveTimerCommand.class).build(
                        new TypeLiteral<CommandProvider<RemoveTimerCommand, CommandParam<TimerDefinition, TimerDefinition>>>()
                        {}));
    }
}

/*
 * Registers the timer commands with the shared command factory under the codes from
 * TimerCommandCode. All of the work happens in the constructor. The Gin module binds this class as
 * an eager singleton, so the constructor runs once when the injector is built.
 */
package ru.weldalix.metainfoadmin.client.timer.commands;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandFactory.CommandProvider;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;

/**
 * Initializer for timer manager commands.
 *
 */
@Singleton
public class TimerCommandFactoryInitializer
{
    /**
     * Each provider's generic signature must match the TypeLiteral built for it in the Gin module
     * exactly, or injection cannot supply it. Delete uses Void as its result type.
     */
    @Inject
    public TimerCommandFactoryInitializer(CommandFactory factory,
            CommandProvider<EditTimerPresenterCommand, CommandParam<TimerDefinition, TimerDefinition>> editProvider,
            CommandProvider<DeleteTimerCommand, CommandParam<TimerDefinition, Void>> deleteProvider,
            CommandProvider<CopyTimerPresenterCommand, CommandParam<TimerDefinition, TimerDefinition>> copyProvider,
            CommandProvider<RemoveTimerCommand, CommandParam<TimerDefinition, TimerDefinition>> removeProvider,
            CommandProvider<RestoreTimerCommand, CommandParam<TimerDefinition, TimerDefinition>> restoreProvider)
    {
        // Each code string becomes the key its provider is registered under. Five codes are
        // registered here, and REMOVE_RESTORE_TIMER is not among them.
        factory.register(TimerCommandCode.EDIT_TIMER, editProvider);
        factory.register(TimerCommandCode.DELETE_TIMER, deleteProvider);
        factory.register(TimerCommandCode.COPY_TIMER, copyProvider);
        factory.register(TimerCommandCode.REMOVE_TIMER, removeProvider);
        factory.register(TimerCommandCode.RESTORE_TIMER, restoreProvider);
    }
}

/*
 * Wires this command package into GIN. It binds the factory initializer as an eager singleton, so
 * registration with CommandFactory runs when the injector starts. It then installs one
 * assisted-inject factory per command. Each CommandProvider builds its command from the caller's
 * parameter, the @Assisted constructor argument, while the remaining constructor arguments and
 * @Inject fields come from the injector. The provider types here must match those in the
 * initializer's constructor, or injection fails.
 */
package ru.weldalix.metainfoadmin.client.eventaction.command;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory.CommandProvider;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Модуль команд действий
 */
public class EventActionCommandGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Without the eager binding, nothing would request the initializer, and the command codes
        // would stay unregistered.
        bind(EventActionCommandFactoryInitializer.class).asEagerSingleton();

        // A TypeLiteral is used here where the other commands use a class literal; for a
        // non-generic class both name the same type.
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, new TypeLiteral<AddEventActionCommand>()
                {
                }).build(new TypeLiteral<CommandProvider<AddEventActionCommand, CommandParam<EventAction, EventAction>>>()
                {
                }));

        // implement makes the factory's ClosureCommand-returning method build this concrete class.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EditEventActionCommand.class)
                .build(new TypeLiteral<CommandProvider<EditEventActionCommand, CommandParam<EventAction, EventAction>>>()
                {
                }));

        // The toggle command gets its own factory even though enable and disable extend it, so
        // each code creates exactly its own subclass.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, ToggleEventActionCommand.class)
                .build(new TypeLiteral<CommandProvider<ToggleEventActionCommand, CommandParam<EventAction, EventAction>>>()
                {
                }));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EnableEventActionCommand.class)
                .build(new TypeLiteral<CommandProvider<EnableEventActionCommand, CommandParam<EventAction, EventAction>>>()
                {
                }));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, DisableEventActionCommand.class)
                .build(new TypeLiteral<CommandProvider<DisableEventActionCommand, CommandParam<EventAction, EventAction>>>()
                {
                }));

        // Only this binding uses Void as the result type, matching DeleteEventActionCommand's
        // declared parameter.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, DeleteEventActionCommand.class)
                .build(new TypeLiteral<CommandProvider<DeleteEventActionCommand, CommandParam<EventAction, Void>>>()
                {
                }));

        // The condition commands are keyed by ActionConditionCommandParam, so their constructors
        // receive the owning event action.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, AddActionConditionCommand.class)
                .build(new TypeLiteral<CommandProvider<AddActionConditionCommand, ActionConditionCommandParam>>()
                {
                }));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EditActionConditionCommand.class)
                .build(new TypeLiteral<CommandProvider<EditActionConditionCommand, ActionConditionCommandParam>>()
                {
                }));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, DeleteActionConditionCommand.class)
                .build(new TypeLiteral<CommandProvider<DeleteActionConditionCommand, ActionConditionCommandParam>>()
                {
                }));

    }

}

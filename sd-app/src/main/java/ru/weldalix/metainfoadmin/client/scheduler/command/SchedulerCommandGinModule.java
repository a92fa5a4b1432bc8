/*
 * Gin configuration for the scheduler commands: it makes the command registrar start eagerly and
 * generates one assisted-inject factory per command. Each install builds an implementation of a
 * CommandProvider interface whose ClosureCommand product is the named command class. The injector
 * can then hand these providers to SchedulerCommandFactoryInitializer. The TypeLiteral in each
 * install must match, generics included, the parameter type declared in the registrar's
 * constructor, or the injector finds no binding for that parameter.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory.CommandProvider;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Модуль внедрения зависимостей для команд расписания
 */
public class SchedulerCommandGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Eager binding builds the registrar when the injector is created, so the command keys are
        // registered up front. Without it, the registrar would be built only if something injected
        // it.
        bind(SchedulerCommandFactoryInitializer.class).asEagerSingleton();

        // The anonymous TypeLiteral subclass keeps the full generic type at runtime. Gin needs it
        // to tell apart providers that differ only in type arguments, such as the three built on
        // CommandParam<Trigger, Trigger>.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, AddSchTaskCommand.class).build(
                new TypeLiteral<CommandProvider<AddSchTaskCommand, CommandParam<SchedulerTask, SchedulerTask>>>()
                {}));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, AddTriggerCommand.class).build(
                new TypeLiteral<CommandProvider<AddTriggerCommand, TriggerCommandParam>>()
                {}));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, DeleteSchTaskCommand.class).build(
                new TypeLiteral<CommandProvider<DeleteSchTaskCommand, CommandParam<SchedulerTask, Void>>>()
                {}));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, RunTaskCommand.class).build(
                new TypeLiteral<CommandProvider<RunTaskCommand, CommandParam<SchedulerTask, SchedulerTask>>>()
                {}));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, DeleteTriggerCommand.class).build(
                new TypeLiteral<CommandProvider<DeleteTriggerCommand, CommandParam<Trigger, Trigger>>>()
                {}));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EditSchTaskCommand.class).build(
                new TypeLiteral<CommandProvider<EditSchTaskCommand, CommandParam<SchedulerTask, SchedulerTask>>>()
                {}));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EditTriggerCommand.class).build(
                new TypeLiteral<CommandProvider<EditTriggerCommand, TriggerCommandParam>>()
                {}));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, OffTriggerCommand.class).build(
                new TypeLiteral<CommandProvider<OffTriggerCommand, CommandParam<Trigger, Trigger>>>()
                {}));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, OnTriggerCommand.class).build(
                new TypeLiteral<CommandProvider<OnTriggerCommand, CommandParam<Trigger, Trigger>>>()
                {}));
    }
}

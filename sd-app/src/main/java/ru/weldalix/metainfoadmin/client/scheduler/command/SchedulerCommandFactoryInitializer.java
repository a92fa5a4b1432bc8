/*
 * Registers the scheduler task and trigger command providers in the shared command factory, each
 * under a fixed string key. All the work happens in the constructor. The injector supplies the
 * factory and one provider per command, and each register call pairs a key with its provider. The
 * module binds this class as an eager singleton, so these registrations are made once, when the
 * injector is built.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandFactory.CommandProvider;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Регистрация комманд в фабрике
 */
@Singleton
public class SchedulerCommandFactoryInitializer
{
    /**
     * Each provider's type arguments name the command it builds and the parameter it takes. Every
     * key must stay paired with its matching provider, or the key would yield the wrong command.
     */
    @Inject
    public SchedulerCommandFactoryInitializer(
                CommandFactory factory,
                CommandProvider<AddSchTaskCommand, CommandParam<SchedulerTask, SchedulerTask>> addTaskProvider,
                CommandProvider<AddTriggerCommand, TriggerCommandParam> addTrigerProvider,
                CommandProvider<DeleteSchTaskCommand, CommandParam<SchedulerTask, Void>> delTaskProvider,
                CommandProvider<DeleteTriggerCommand, CommandParam<Trigger, Trigger>> delTriggerProvider,
                CommandProvider<EditSchTaskCommand, CommandParam<SchedulerTask, SchedulerTask>> editTaskProvider,
                CommandProvider<EditTriggerCommand, TriggerCommandParam> editTriggerProvider,
                CommandProvider<OffTriggerCommand, CommandParam<Trigger, Trigger>> offTrigerProvider,
                CommandProvider<OnTriggerCommand, CommandParam<Trigger, Trigger>> onTrigerProvider,
                CommandProvider<RunTaskCommand, CommandParam<SchedulerTask, SchedulerTask>> onRunTaskNowProvider
            )
    {
        factory.register("addSchTask", addTaskProvider);
        factory.register("addTrigger", addTrigerProvider);
        factory.register("deleteSchTask", delTaskProvider);
        factory.register("deleteTrigger", delTriggerProvider);
        factory.register("editSchTask", editTaskProvider);
        factory.register("editTrigger", editTriggerProvider);
        factory.register("offTrigger", offTrigerProvider);
        factory.register("onTrigger", onTrigerProvider);
        factory.register("runSchTask", onRunTaskNowProvider);
    }
}

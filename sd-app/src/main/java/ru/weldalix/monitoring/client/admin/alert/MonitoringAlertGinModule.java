/*
 * Configures the GIN bindings for the alert processor rule panel and its three toolbar commands.
 * Each command gets an assisted-injection factory module that exposes a CommandProvider for that
 * command class, with the CommandParam as the assisted constructor argument.
 * AlertCommandFactoryInitializer receives these providers and registers them under their command
 * codes. It is bound as an eager singleton, so registration happens when the injector is built and
 * is not left waiting for an injection request.
 */
package ru.weldalix.monitoring.client.admin.alert;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.GinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryImpl;
import ru.weldalix.monitoring.client.admin.alert.commands.AlertCommandFactoryInitializer;
import ru.weldalix.monitoring.client.admin.alert.commands.DisableAlertProcessorRuleCommand;
import ru.weldalix.monitoring.client.admin.alert.commands.EditAlertProcessorRuleCommand;
import ru.weldalix.monitoring.client.admin.alert.commands.EnableAlertProcessorRuleCommand;
import ru.weldalix.monitoring.shared.AlertProcessorRule;

public class MonitoringAlertGinModule extends AbstractGinModule
{
    /**
     * @see com.google.gwt.inject.client.AbstractGinModule#configure()
     */
    @Override
    protected void configure()
    {
        bind(AlertProcessorRulePresenter.class);
        // One AlertMessages instance is shared by every injection point.
        bind(AlertMessages.class).in(Singleton.class);
        configureCommands();
    }

    protected void configureAlertProcessorRuleCommands()
    {
        // ClosureCommand is mapped to the concrete command, and the TypeLiteral fixes the provider
        // type that AlertCommandFactoryInitializer asks for. The generic types must match exactly,
        // or that injection cannot be resolved.
        GinModule editAlertProcessorRuleFactory = new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, EditAlertProcessorRuleCommand.class).build(
                        new TypeLiteral<CommandFactory.CommandProvider<EditAlertProcessorRuleCommand, CommandParam<AlertProcessorRule, AlertProcessorRule>>>()
                        {
                        });
        install(editAlertProcessorRuleFactory);

        GinModule enableAlertProcessorRuleFactory = new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, EnableAlertProcessorRuleCommand.class).build(
                        new TypeLiteral<CommandFactory.CommandProvider<EnableAlertProcessorRuleCommand, CommandParam<AlertProcessorRule, AlertProcessorRule>>>()
                        {
                        });
        install(enableAlertProcessorRuleFactory);

        GinModule disableAlertProcessorRuleFactory = new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, DisableAlertProcessorRuleCommand.class).build(
                        new TypeLiteral<CommandFactory.CommandProvider<DisableAlertProcessorRuleCommand, CommandParam<AlertProcessorRule, AlertProcessorRule>>>()
                        {
                        });
        install(disableAlertProcessorRuleFactory);
    }
    
    protected void configureCommands()
    {
        configureAlertProcessorRuleCommands();
        // Toolbar image factories for rule-typed buttons are served by MultiImageFactoryImpl.
        bind(new TypeLiteral<MultiImageFactory<AlertProcessorRule>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<AlertProcessorRule>>()
        {
        });
        // Eager creation runs the initializer's constructor, which does the registering, when the
        // injector is built and without anything asking for it.
        bind(AlertCommandFactoryInitializer.class).asEagerSingleton();
    }
}

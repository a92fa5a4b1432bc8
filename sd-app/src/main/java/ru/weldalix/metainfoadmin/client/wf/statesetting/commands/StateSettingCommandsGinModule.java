/*
 * Gin wiring for the state-setting commands. It eagerly creates the initializer and installs one
 * assisted-inject factory per command. Each factory is exposed as the
 * CommandFactory.CommandProvider type that the initializer's constructor receives.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.commands;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;

/**
 * Модуль инжектора для подключения команд.
 *
 */
public class StateSettingCommandsGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Eager binding makes the registrations run at injector creation, even though nothing
        // requests the initializer directly.
        bind(StateSettingCommandFactoryInitializer.class).asEagerSingleton();

        // The TypeLiteral must match the provider type in the initializer constructor exactly, or
        // Gin cannot satisfy that parameter.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, CanEditStateSettingCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<CanEditStateSettingCommand, StateSettingCommandParam>>(){}));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, CanViewStateSettingCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<CanViewStateSettingCommand, StateSettingCommandParam>>(){}));

        // The fill providers are typed on plain CommandParam, matching the assisted parameter type
        // of the fill commands' constructors.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, PreFillStateSettingCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<PreFillStateSettingCommand, CommandParam<FakeStateSetting, FakeStateSetting>>>(){}));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, PostFillStateSettingCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<PostFillStateSettingCommand, CommandParam<FakeStateSetting, FakeStateSetting>>>(){}));
    }
}

/*
 * Configures Gin for the service-time commands. It binds the initializer eagerly and installs one
 * assisted-inject factory per command. Each GinFactoryModuleBuilder maps ClosureCommand to a
 * concrete command class and builds the CommandProvider type named by a TypeLiteral. These eight
 * provider types are exactly the ones the initializer's constructor asks for, so removing or
 * retyping an install leaves that constructor unsatisfiable.
 */
package ru.weldalix.metainfoadmin.client.catalog.command.servicetime;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory.CommandProvider;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.command.CatalogItemCommandParam;

/**
 * Gin модуль для внедрения фабрик и заввимостей команд редактора графика работы.
 */
public class ServiceTimeCommandGinModule extends AbstractGinModule
{
	@Override
	protected void configure()
	{
		// Eager binding makes Gin create the initializer when the injector starts, and with it
		// every provider, before any command is requested.
		bind(ServiceTimeCommandFactoryInitializer.class).asEagerSingleton();
		// The anonymous TypeLiteral subclass keeps the full generic type despite erasure. Its type
		// arguments must match the initializer's constructor parameter exactly, or they form a
		// different binding key.
		install(new GinFactoryModuleBuilder()	// AddServiceTimeExclusionCommand
				.implement(ClosureCommand.class, AddServiceTimeExclusionCommand.class)
				.build(new TypeLiteral<CommandProvider<AddServiceTimeExclusionCommand, CommandParam<DtObject, DtObject>>>()
				{
				}));
		install(new GinFactoryModuleBuilder()	// AddServiceTimeExclusionDateCommand
				.implement(ClosureCommand.class, AddServiceTimeExclusionDateCommand.class)
				.build(new TypeLiteral<CommandProvider<AddServiceTimeExclusionDateCommand, CommandParam<DtObject, DtObject>>>()
				{
				}));

		install(new GinFactoryModuleBuilder()	// AddServiceTimePeriodCommand
				.implement(ClosureCommand.class, AddServiceTimePeriodCommand.class)
				.build(new TypeLiteral<CommandProvider<AddServiceTimePeriodCommand, CommandParam<DtObject, DtObject>>>()
				{
				}));

		install(new GinFactoryModuleBuilder()	// ApproveServiceTimeCommand
				.implement(ClosureCommand.class, ApproveServiceTimeCommand.class)
				.build(new TypeLiteral<CommandProvider<ApproveServiceTimeCommand, CommandParam<DtObject, DtObject>>>()
				{
				}));

		install(new GinFactoryModuleBuilder()	// DeleteServiceTimeExclusionCommand
				.implement(ClosureCommand.class, DeleteServiceTimeExclusionCommand.class)
				.build(new TypeLiteral<CommandProvider<DeleteServiceTimeExclusionCommand, CommandParam<DtObject, DtObject>>>()
				{
				}));

		install(new GinFactoryModuleBuilder()	// EditServiceTimeExclusionCommand
				.implement(ClosureCommand.class, EditServiceTimeExclusionCommand.class)
				.build(new TypeLiteral<CommandProvider<EditServiceTimeExclusionCommand, CommandParam<DtObject, DtObject>>>()
				{
				}));

		install(new GinFactoryModuleBuilder()	// EditServiceTimePeriodCommand
				.implement(ClosureCommand.class, EditServiceTimePeriodCommand.class)
				.build(new TypeLiteral<CommandProvider<EditServiceTimePeriodCommand, CommandParam<DtObject, DtObject>>>()
				{
				}));

		// Unlike the seven installs above, this one uses CatalogItemCommandParam<DtObject>,
		// matching the copy provider's parameter type in the initializer.
		install(new GinFactoryModuleBuilder()	// CopyServiceTimeCatalogItemCommand
			.implement(ClosureCommand.class, CopyServiceTimeCatalogItemCommand.class)
			.build(new TypeLiteral<CommandProvider<CopyServiceTimeCatalogItemCommand, CatalogItemCommandParam<DtObject>>>()
			{
			}));
	}
}

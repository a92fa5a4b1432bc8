/*
 * Binds the command factory as a singleton and builds one assisted factory for each of the four
 * config command classes. Each generated factory's create(EventBus) passes the bus into the
 * command's @Assisted constructor parameter.
 */
package ru.weldalix.advimport.client.admin.config.commands;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

/**
 * GIN-модуль подсистемы автоимпорта для привязки команд
 * 
 */
public class AdvImportConfigCommandsGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        // One shared factory instance serves every presenter that asks for commands.
        bind(AdvImportConfigCommandFactory.class).to(AdvImportConfigCommandFactoryImpl.class).in(Singleton.class);

        // The anonymous TypeLiteral subclass keeps the generic argument, so each factory is a
        // distinct binding that matches one injected field of the factory implementation.
        install(new GinFactoryModuleBuilder().implement(DelConfigFromCardCommand.class,
            DelConfigFromCardCommand.class).build(
            new TypeLiteral<AdvImportConfigCommandFactoryInj<DelConfigFromCardCommand>>()
            {
            }));
        install(new GinFactoryModuleBuilder().implement(DelConfigFromListCommand.class,
            DelConfigFromListCommand.class).build(
            new TypeLiteral<AdvImportConfigCommandFactoryInj<DelConfigFromListCommand>>()
            {
            }));
        install(new GinFactoryModuleBuilder().implement(EditCommand.class, EditCommand.class).build(
            new TypeLiteral<AdvImportConfigCommandFactoryInj<EditCommand>>()
            {
            }));
        install(new GinFactoryModuleBuilder().implement(RunImportCommand.class, RunImportCommand.class).build(
            new TypeLiteral<AdvImportConfigCommandFactoryInj<RunImportCommand>>()
            {
            }));
    }
}

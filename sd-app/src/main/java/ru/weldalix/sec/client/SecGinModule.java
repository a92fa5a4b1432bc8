/*
 * Gin configuration for the security client. It installs assisted-inject factories for two
 * superuser factories and one CommandProvider factory per command, each tied to its exact generic
 * type with its CommandParam type arguments. Last, it binds SecCommandFactoryInitializer as an
 * eager singleton so the commands are registered in CommandFactory at startup.
 */
package ru.weldalix.sec.client;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.common.command.CommandFactory.CommandProvider;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.sec.client.superuser.AddSuperUserCommand;
import ru.weldalix.sec.client.superuser.AddSuperUserFactory;
import ru.weldalix.sec.client.superuser.ChangeSuperUserPasswordCommand;
import ru.weldalix.sec.client.superuser.ChangeSuperUserPasswordFactory;
import ru.weldalix.sec.client.superuser.DeleteSuperUserCommand;

/**
 * Gin-модуль списков сессий пользователей и суперпользователей.
 */
public class SecGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Each factory interface is implemented by Gin, and its methods create instances with
        // assisted arguments.
        install(new GinFactoryModuleBuilder().build(AddSuperUserFactory.class));
        install(new GinFactoryModuleBuilder().build(ChangeSuperUserPasswordFactory.class));

        // A TypeLiteral is needed because a generic CommandProvider type cannot be written as a
        // class literal. Its type arguments must match the constructor of
        // SecCommandFactoryInitializer exactly.
        install(new GinFactoryModuleBuilder().build(
                new TypeLiteral<CommandProvider<AddSuperUserCommand, CommandParam<Void, Void>>>()
                {
                }));
        install(new GinFactoryModuleBuilder().build(
                new TypeLiteral<CommandProvider<ChangeSuperUserPasswordCommand, CommandParam<DtObject, Void>>>()
                {
                }));
        install(new GinFactoryModuleBuilder().build(
                new TypeLiteral<CommandProvider<DeleteSuperUserCommand, CommandParam<DtObject, DtObject>>>()
                {
                }));
        // The disconnect and delete commands share the type arguments <DtObject, DtObject> but
        // stay distinct providers through their command class.
        install(new GinFactoryModuleBuilder().build(
                new TypeLiteral<CommandProvider<DisconnectUserSessionCommand, CommandParam<DtObject, DtObject>>>()
                {
                }));
        // The login command takes no value (Void) and reports a DtObject, as its CommandParam
        // declares.
        install(new GinFactoryModuleBuilder().build(
                new TypeLiteral<CommandProvider<LoginAsUserCommand, CommandParam<Void, DtObject>>>()
                {
                }));
        // последней строчкой - регистрация команд
        bind(SecCommandFactoryInitializer.class).asEagerSingleton();
    }
}

/*
 * Registers this module's five command providers in the shared CommandFactory under string codes
 * while it is being constructed. The object keeps no state. SecGinModule binds it as an eager
 * singleton, so this constructor runs once at startup.
 */
package ru.weldalix.sec.client;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandFactory.CommandProvider;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.sec.client.superuser.AddSuperUserCommand;
import ru.weldalix.sec.client.superuser.ChangeSuperUserPasswordCommand;
import ru.weldalix.sec.client.superuser.DeleteSuperUserCommand;

/**
 * Регистрация команд работы с суперпользователями и сессиями пользователей
 */
@Singleton
public class SecCommandFactoryInitializer
{
    /**
     * Each parameter's generic type must match a TypeLiteral installed in SecGinModule, or
     * injection of this class fails.
     */
    @Inject
    public SecCommandFactoryInitializer(CommandFactory factory,
            CommandProvider<AddSuperUserCommand, CommandParam<Void, Void>> addProvider,
            CommandProvider<ChangeSuperUserPasswordCommand, CommandParam<DtObject, Void>> changePasswordProvider,
            CommandProvider<DeleteSuperUserCommand, CommandParam<DtObject, DtObject>> deleteProvider,
            CommandProvider<DisconnectUserSessionCommand, CommandParam<DtObject, DtObject>> disconnectProvider,
            CommandProvider<LoginAsUserCommand, CommandParam<Void, DtObject>> loginAsUserProvider)
    {
        // A command is found by the string passed to register. Callers must use exactly these
        // codes, so renaming one also means changing every place that asks for it.
        factory.register("addSuperUser", addProvider);
        factory.register("changeSuperUserPassword", changePasswordProvider);
        factory.register("deleteSuperUser", deleteProvider);
        factory.register("disconnectUserSession", disconnectProvider);
        factory.register("loginAsUser", loginAsUserProvider);
    }
}

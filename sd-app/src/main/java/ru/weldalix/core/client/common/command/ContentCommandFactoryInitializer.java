/*
 * Registers the refresh content command with CommandFactory from its constructor, when
 * CommandGinModule creates it as an eager singleton. A second instance would fail the
 * duplicate-code check.
 */
package ru.weldalix.core.client.common.command;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.lasting.TimerCommandImpl;

/**
 * Создаёт контентные CommandProviders и регистрирует в CommandFactory
 *
 *
 */
public class ContentCommandFactoryInitializer
{

    @Inject
    public ContentCommandFactoryInitializer(CommandFactory factory,
            CommandFactory.CommandProvider<TimerCommandImpl, CommandParam<Void, Void>> refreshProvider)
    {
        factory.register(ContentCommandCode.REFRESH, refreshProvider);
    }
}

/*
 * Keeps a registry that maps command codes to CommandProviders and builds commands by looking up
 * those codes. A code can be registered only once: registration rejects duplicate codes and null
 * providers, and creating a command for an unknown code fails. The varargs create builds one
 * command per code with the same param, so every code must be registered before any create call.
 */
package ru.weldalix.core.client.common.command;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.inject.Singleton;

import java.util.Map;
import java.util.logging.Logger;

/**
 * Реализация фабрики, создающей команды
 */
@Singleton
public class CommandFactoryImpl implements CommandFactory
{
    private static final Logger LOG = Logger.getLogger("CommandFactory");

    /**
     * A plain HashMap with no synchronization, filled by register and read by create.
     */
    private final Map<String, CommandProvider<?, ?>> commands;

    public CommandFactoryImpl()
    {
        commands = Maps.newHashMap();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * ru.weldalix.core.client.common.command.CommandFactory#create(ru.weldalix.core.client.common.command.CommandParam,
     * java.lang.String[])
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> Map<String, BaseCommand<T, ?>> create(CommandParam<?, ?> param, String... commands)
    {
        Map<String, BaseCommand<T, ?>> result = Maps.newHashMap();
        for (String cmd : commands)
        {
            // A repeated code overwrites the earlier entry, so the codes (delete, delete) create
            // two commands but leave one map entry.
            result.put(cmd, create(cmd, param));
        }
        return result;
    }

    /**
     * Создаёт команду с переданным param по переданному code. Должен быть зарегистрирован
     *
     * @return команда с указанными параметрами
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public BaseCommand create(String code, CommandParam<?, ?> param)
    {
        CommandProvider<?, CommandParam<?, ?>> provider = ((CommandProvider<?, CommandParam<?, ?>>)commands.get(code));
        Preconditions.checkNotNull(provider, "Command with code '" + code + "' not registered");
        return (BaseCommand<?, ?>)provider.create(param);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * ru.weldalix.core.client.common.command.CommandFactory#register(java.lang.String,
     * ru.weldalix.core.client.common.command.CommandFactory.CommandProvider)
     */
    @Override
    public void register(String cmd, CommandProvider<?, ?> provider)
    {
        // The duplicate check runs before the null check, so a second registration fails with
        // IllegalArgumentException even when the provider is null.
        Preconditions.checkArgument(!commands.containsKey(cmd), "Command with code '" + cmd + "' already registered");
        Preconditions.checkNotNull(provider, "Provadier for command '" + cmd + "' can't be null");
        LOG.fine("Command '" + cmd + "' registered");
        commands.put(cmd, provider);
    }

}

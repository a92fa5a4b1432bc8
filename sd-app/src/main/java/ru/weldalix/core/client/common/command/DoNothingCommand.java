package ru.weldalix.core.client.common.command;

import ru.weldalix.common.client.utils.ClosureCommand;

/**
 * Команда, которая не делает никаких действий
 * 
 * @param <T>
 *            параметр команды
 */
public class DoNothingCommand<T> implements ClosureCommand<T>
{

    @Override
    public void execute(T object)
    {
        // Do nothing
    }

    @Override
    public void execute()
    {
        // Do nothing
    }

    /**
     * Always false, so callers that check isPossible skip this command.
     */
    @Override
    public boolean isPossible(Object object)
    {
        return false;
    }

}

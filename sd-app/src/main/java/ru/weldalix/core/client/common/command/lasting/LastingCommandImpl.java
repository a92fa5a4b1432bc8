package ru.weldalix.core.client.common.command.lasting;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;

/**
 * Базовая реализация команд {@link LastingCommand}
 */
public abstract class LastingCommandImpl<T, C> extends BaseCommandImpl<T, C> implements LastingCommand<T, C>
{
	/** <code>true</code>, если команда стартовала, но еще не остановлена */
	private boolean executed = false;

	/**
	 * Конструктор.
	 * @param param  Параметр команды.
	 */
	public LastingCommandImpl(CommandParam<T, C> param)
	{
		super(param);
	}

	/**
	 * Only marks the command as started; subclasses that do real work should call super so
	 * isExecuted stays accurate.
	 */
	@Override
	public void execute(CommandParam<T, C> param)
	{
		executed = true;
	}

	@Override
	public boolean isExecuted()
	{
		return executed;
	}

	@Override
	public void stopExecution()
	{
		// Clears the flag only; subclasses release their own resources after calling super.
		executed = false;
	}
}

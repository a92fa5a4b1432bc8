package ru.weldalix.core.client.common.command.facade;

import ru.weldalix.core.client.common.command.CommandParam;

/**
 * Информация о фабрике команды: параметр команды.
 */
public class CommandFactoryInfo<T, C>
{
	/** Параметр команды **/
	private CommandParam<T, C> commandParam;

	/**
	 * Конструктор.
	 * @param commandParam  Параметр команды.
	 */
	public CommandFactoryInfo(CommandParam<T, C> commandParam)
	{
		// Stores the parameter as given; a later setCommandParam replaces it for every holder of
		// this object.
		setCommandParam(commandParam);
	}

	/**
	 * Возвращает параметр команды.
	 * @return  Параметр команды.
	 */
	public CommandParam<T, C> getCommandParam()
	{
		return commandParam;
	}

	/**
	 * Устанавливает параметр команды.
	 * @param commandParam  Параметр команды.
	 */
	public void setCommandParam(CommandParam<T, C> commandParam)
	{
		this.commandParam = commandParam;
	}
}

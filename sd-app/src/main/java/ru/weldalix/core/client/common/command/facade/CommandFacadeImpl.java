/*
 * Holds three mutable registries keyed by command code: a map to factory info carrying a command
 * parameter, a map to command info carrying a factory code, and a list of strings. The constructor
 * starts each as an empty HashMap or ArrayList, so the getters return non-null collections unless
 * a setter stores null. The getters hand out the live collections, so callers change the shared
 * state directly.
 */
package ru.weldalix.core.client.common.command.facade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandFacadeImpl implements CommandFacade
{
	/**
	 * Мапа кода команды -> параметр команды
	 */
	private Map<String, CommandFactoryInfo<?, ?>> commandFactoryInfo;
	/**
	 * Мапа кода команды -> информация о команде
	 **/
	private Map<String, CommandInfo> commandInfos;
	/** Список мультитулов **/
	private List<String> toolList;

	public CommandFacadeImpl()
	{
		setCommandInfos(new HashMap<String, CommandInfo>());
		setCommandFactoryInfo(new HashMap<String, CommandFactoryInfo<?, ?>>());
		setToolList(new ArrayList<String>());
	}

	/**
	 * Возвращает мапу кода команды -> параметр команды
	 */
	public Map<String, CommandFactoryInfo<?, ?>> getCommandFactoryInfo()
	{
		return commandFactoryInfo;
	}

	public Map<String, CommandInfo> getCommandInfos()
	{
		return commandInfos;
	}

	public List<String> getToolList()
	{
		return toolList;
	}

	public void setCommandFactoryInfo(Map<String, CommandFactoryInfo<?, ?>> commandFactoryInfo)
	{
		this.commandFactoryInfo = commandFactoryInfo;
	}

	public void setCommandInfos(Map<String, CommandInfo> commandInfos)
	{
		this.commandInfos = commandInfos;
	}

	public void setToolList(List<String> toolList)
	{
		this.toolList = toolList;
	}
}

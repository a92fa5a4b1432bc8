package ru.weldalix.core.client.common.command.facade;

/**
 * Информация о команде: код фабрики, которая создаёт эту команду.
 */
public class CommandInfo
{
	/** Код фабрики, которая создаёт данную команду. **/
	private String factoryCode;

	/**
	 * Конструктор.
	 * @param factoryCode  Код фабрики, которая создаёт данную команду.
	 */
	public CommandInfo(String factoryCode)
	{
		// The factory code is kept as given and is not checked here.
		setFactoryCode(factoryCode);
	}

	/**
	 * Возвращает код фабрики, которая создаёт данную команду.
	 * @return Код фабрики.
	 */
	public String getFactoryCode()
	{
		return factoryCode;
	}

	/**
	 * Устанавливает код фабрики, которая создаёт данную команду.
	 * @param factoryCode  Код фабрики.
	 */
	public void setFactoryCode(String factoryCode)
	{
		this.factoryCode = factoryCode;
	}
}

package ru.weldalix.core.client.common.command.lasting;

import ru.weldalix.core.client.common.command.BaseCommand;

/**
 * Интерфейс для длительных (фоновых) команд, выполнение которых можно остановить
 */
public interface LastingCommand<T, C> extends BaseCommand<T, C>
{
	/** @return <code>true</code>, если данная команда на данный момент стартована */
	boolean isExecuted();

	/** Останавливает выполнение команды. */
	void stopExecution();
}

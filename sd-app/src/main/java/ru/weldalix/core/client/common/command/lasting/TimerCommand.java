package ru.weldalix.core.client.common.command.lasting;

/**
 * Интерфейс для таймер-команд. Таймер-команда повторно выполняется через каждые
 * {@link #getPeriod()} миллисекунд.
 */
public interface TimerCommand extends LastingCommand<Void, Void>
{
	/** @return интервал выполнения таймера. */
	int getPeriod();

	/**
	 * Установить интервал выполнения таймера.
	 * @param period  Период выполнения таймера.
	 */
	void setPeriod(int period);
}

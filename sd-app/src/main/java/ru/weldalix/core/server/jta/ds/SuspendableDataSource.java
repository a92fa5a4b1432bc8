package ru.weldalix.core.server.jta.ds;

/**
 * Приостанавливаемый DataSource. Содержит методы для приостановки/возбновления выдачи соединений.
 */
public interface SuspendableDataSource
{
	/**
	 * Lets connections be handed out again after suspend.
	 */
	void resume();

	/**
	 * While suspended, requests for new connections fail; connections already handed out are not
	 * affected.
	 */
	void suspend();
}

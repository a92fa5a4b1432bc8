package ru.weldalix.core.server.jta.ds;

import javax.transaction.Status;

/**
 * Базовая реализация {@link javax.transaction.Synchronization} на случай если поведение нужно только после удачного выполнения транзакции.
 * Для реализации наследник должен определить метод {@link #onCommit()}.
 */
public abstract class CommitSynchronization extends BaseSynchronization
{
	/**
	 * Final so subclasses cannot bypass the status check; they implement onCommit instead.
	 */
	@Override
	public final void afterCompletion(int status)
	{
		// Rolled back or unknown outcomes are ignored, so onCommit runs only after a successful
		// commit.
		if (Status.STATUS_COMMITTED == status)
		{
			onCommit();
		}
	}

	protected abstract void onCommit();
}

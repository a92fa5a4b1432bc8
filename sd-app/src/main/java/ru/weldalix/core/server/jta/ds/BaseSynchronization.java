/*
 * Implements both Synchronization callbacks as no-ops, so subclasses override only the callback
 * they need.
 */
package ru.weldalix.core.server.jta.ds;

import javax.transaction.Synchronization;

/**
 * Заглушка для реализации {@link Synchronization}
 */
public class BaseSynchronization implements Synchronization
{
	@Override
	public void afterCompletion(int status)
	{}

	@Override
	public void beforeCompletion()
	{}
}

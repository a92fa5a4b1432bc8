/*
 * ReadyState whose error() leaves the counter untouched and only forwards the error to
 * synchronization callbacks.
 */
package ru.weldalix.core.shared.utils;

import ru.weldalix.core.shared.HasReadyState;

public class SuccessReadyState extends ReadyState
{

	/**
	 * @param owner владелец ReadyState
	 */
	public SuccessReadyState(Object owner)
	{
		super(owner);
	}

	@Override
	public void error()
	{
		for (HasReadyState.SynchronizationCallback callback : syncCallbacks)
			callback.error();
	}
}

/*
 * Tracks outstanding asynchronous work with a counter. notReady increments it, ready or error
 * decrements it, and the state is ready at zero. Callbacks passed to ready(IReadyCallback) run
 * once when the counter returns to zero, then are dropped. Synchronization callbacks stay
 * registered and receive every change into and out of readiness. The two-argument constructor
 * registers the parent as such a callback, so this state's changes flow to it.
 */
package ru.weldalix.core.shared.utils;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlTransient;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.HasReadyState;

public class ReadyState extends HasReadyState.SynchronizationCallback implements HasReadyState
{
	/**
	 * Handle returned by registerSynchronization; the deferred ReadyCallback checks its flag
	 * before adding the callback.
	 */
	@XmlTransient
	class Registration implements SynchronizationCallbackRegistration
	{
		private final SynchronizationCallback callback;

		private boolean unregistered;

		public Registration(SynchronizationCallback callback)
		{
			this.callback = callback;
		}

		@Override
		public void unregister()
		{
			// If the registration has not yet been applied, the flag keeps the callback from being
			// added once this state becomes ready.
			unregistered = true;
			syncCallbacks.remove(callback);
		}
	}

	/**
	 * Когда счетчик >0, значит есть еще не выполненные процессы
	 */
	protected SimpleCounter counter = new SimpleCounter();
	/**
	 * список коллбэков которые надо вызвать при условии что счетчик готовности == 0
	 */
	protected List<IReadyCallback> callbacks = Lists.newArrayList();
	/**
	 * список синхронизируемых коллбэков, которым передаются изменения состояния готовности
	 */
	protected List<SynchronizationCallback> syncCallbacks = Lists.newArrayList();

	protected ArrayList<String> logMessages = Lists.newArrayList();

	/**
	 * Logger
	 */
	private static final Logger LOG = Logger.getLogger(ReadyState.class.getName());

	/**
	 * JSNI method returning the JavaScript Error stack; it is called only while logging is
	 * enabled.
	 */
	public static native String stack()
	/*-{
		return (new Error).stack
	}-*/;

	/**
	 * @param owner владелец ReadyState
	 */
	public ReadyState(Object owner)
	{
		super(owner);
	}

	public ReadyState(Object owner, ReadyState parent)
	{
		super(owner);
		registerSynchronization(parent);
	}

	/**
	 * Обработка ошибки
	 */
	@Override
	public void error()
	{
		// An error counts as finishing one process, the same as ready(); SuccessReadyState
		// overrides this behaviour.
		ready();
	}

	/**
	 * Возвращает true, если счетчик незавершенных процессов равен нулю
	 */
	public boolean isReady()
	{
		return 0 == counter.count();
	}

	public void log()
	{
		if (!isLogEnable())
			return;
		Function<HasOwner, String> hasOwnerToString = new Function<HasOwner, String>()
		{
			@Override
			public String apply(HasOwner input)
			{
				return input.hashCode() + " : " + input.getOwner().getClass().getName();
			}
		};

		StringBuilder log = new StringBuilder(StringUtilities.join(logMessages, "\n"));
		log.append("\nCallBacks:\n").append(StringUtilities.join(callbacks, "->\n", hasOwnerToString));
		log.append("SyncCallBacks:").append(StringUtilities.join(syncCallbacks, "->\n", hasOwnerToString));
		LOG.severe(log.toString());
	}

	/**
	 * 
	 * @see ru.weldalix.core.shared.HasReadyState#notReady()
	 */
	@Override
	public void notReady()
	{
		addLogMsg("notReady:");
		// Only the step up from zero is forwarded, so nested calls just count: two notReady calls
		// and one ready leave the counter at 1 and notify nobody.
		if (!counter.inc())
			return;
		for (SynchronizationCallback callback : syncCallbacks)
			callback.notReady();
	}

	/**
	 * 
	 * @see ru.weldalix.core.shared.HasReadyState#ready()
	 */
	@Override
	public void ready()
	{
		addLogMsg("ready:");
		// A ready() at zero is ignored, so the counter never goes negative. Both lists are copied
		// first so callbacks may register or unregister during the loops, and only the one-shot
		// callbacks are cleared. A sync callback added by a deferred registration is absent from
		// syncCbs, so it misses this ready().
		if (isReady() || !counter.dec())
			return;
		List<IReadyCallback> cbs = Lists.newArrayList(callbacks);
		List<SynchronizationCallback> syncCbs = Lists.newArrayList(syncCallbacks);
		callbacks.clear();
		for (IReadyCallback callback : cbs)
			callback.onReady();
		for (SynchronizationCallback callback : syncCbs)
			callback.ready();
	}

	/**
	 * 
	 * @see ru.weldalix.core.shared.HasReadyState#ready(ru.weldalix.core.shared.HasReadyState.IReadyCallback)
	 */
	@Override
	public void ready(IReadyCallback callback)
	{
		addLogMsg("ready with callback: callback=" + callback.hashCode());
		// When already ready, the callback runs at once, before this method returns.
		if (isReady())
			callback.onReady();
		else
			this.callbacks.add(callback);
	}

	/**
	 * @see ru.weldalix.core.shared.HasReadyState#registerSynchronization(ru.weldalix.core.shared.HasReadyState.SynchronizationCallback)
	 */
	@Override
	public SynchronizationCallbackRegistration registerSynchronization(final SynchronizationCallback callback)
	{
		Preconditions.checkNotNull(callback);
		addLogMsg("registerSynchronization: callback=" + callback.hashCode());
		final Registration registration = new Registration(callback);
		// Adding waits for the next point of readiness, so a callback registered while work is
		// pending only sees the transitions that follow.
		ready(new ReadyCallback(this)
		{
			@Override
			public void onReady()
			{
				if (!registration.unregistered)
					syncCallbacks.add(callback);
			}
		});
		return registration;
	}

	/**
	 * Логирование для отладки
	 */
	protected void addLogMsg(String msgPrefix)
	{
		if (!isLogEnable())
			return;
		// Records the counter and stack for each event; log() prints this list but nothing clears
		// it.
		logMessages.add(msgPrefix + " counter =" + counter.count() + " " + stack());
	}

	private boolean isLogEnable()
	{
		// The native helper cannot run outside compiled client code, and any Throwable there turns
		// logging off.
		try
		{
			return ReadyStateLoggingHelper.isLogEnable();
		}// $JL-EXC$
		catch (Throwable e)
		{
			return false;
		}
	}
}

/*
 * Wraps a UIContext and forwards most calls to it, but keeps its own ReadyState and
 * error-and-attention message handler. The three assisted constructors let a caller override
 * either of these, while the other is read from the wrapped context at construction time.
 * Readiness checks go to the stored ReadyState, while registerSynchronization still goes to the
 * wrapped context.
 */
package ru.weldalix.metainfoadmin.client.dynadmin;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Декоратор UIContext
 */
public class UIContextDecorator implements UIContext
{
	/**
	 * Wrapped context; destroy, child registration, event bus, metainfo, parent, code and content
	 * calls pass straight to it.
	 */
	private final UIContext adaptee;
	private final ReadyState readyState;

	/**
	 * May be null; the getter returns it as stored and does not fall back to the wrapped context's
	 * handler.
	 */
	@CheckForNull
	private final ErrorAndAttentionMessageHandler errorAndAttentionMsgHandler;

	@AssistedInject
	public UIContextDecorator(@Assisted UIContext adaptee, @Assisted ErrorAndAttentionMessageHandler errorAndAttentionMsgHandler)
	{
		// The wrapped context's ready state is read once here and kept.
		this(adaptee, adaptee.getReadyState(), errorAndAttentionMsgHandler);
	}

	@AssistedInject
	public UIContextDecorator(@Assisted UIContext adaptee, @Assisted ReadyState readyState)
	{
		// The wrapped context's message handler is read once here and kept.
		this(adaptee, readyState, adaptee.getErrorAndAttentionMsgHandler());
	}

	@AssistedInject
	public UIContextDecorator(
			@Assisted UIContext adaptee,
			@Assisted ReadyState readyState,
			@Nullable @Assisted ErrorAndAttentionMessageHandler errorAndAttentionMsgHandler)
	{
		this.adaptee = adaptee;
		this.readyState = readyState;
		this.errorAndAttentionMsgHandler = errorAndAttentionMsgHandler;
	}

	@Override
	public void destroy()
	{
		adaptee.destroy();
	}

	@Override
	public String getCode()
	{
		return adaptee.getCode();
	}

	@Override
	@CheckForNull
	public ErrorAndAttentionMessageHandler getErrorAndAttentionMsgHandler()
	{
		return errorAndAttentionMsgHandler;
	}

	@Override
	public EventBus getEventBus()
	{
		return adaptee.getEventBus();
	}

	@Override
	public MetaClass getMetainfo()
	{
		return adaptee.getMetainfo();
	}

	@Override
	public <T extends Context> T getParentContext()
	{
		return adaptee.getParentContext();
	}

	@Override
	public ReadyState getReadyState()
	{
		// Returns the stored state, which can differ from the wrapped context's.
		return readyState;
	}

	@Override
	public Content getRootContent()
	{
		return adaptee.getRootContent();
	}

	@Override
	public ContentInfo getRootContentInfo()
	{
		return adaptee.getRootContentInfo();
	}

	@Override
	public boolean isEditable()
	{
		return adaptee.isEditable();
	}

	@Override
	public void ready(HasReadyState.IReadyCallback callback)
	{
		// Readiness waits on the readyState held here.
		readyState.ready(callback);
	}

	@Override
	public void registerChildContext(Context child)
	{
		adaptee.registerChildContext(child);
	}

	@Override
	public HasReadyState.SynchronizationCallbackRegistration registerSynchronization(HasReadyState.SynchronizationCallback callback)
	{
		// Synchronization callbacks register on the wrapped context, not on the ready state stored
		// here.
		return adaptee.registerSynchronization(callback);
	}

	@Override
	public void unregisterChildContext(Context child)
	{
		adaptee.unregisterChildContext(child);
	}
}

/*
 * Wraps another DynaContext and forwards almost every call to it, but keeps its own ready state
 * and its own error and attention message handler. A form can thus get a separate readiness gate
 * or message target while sharing the wrapped context's object, metaclass, event bus, permissions
 * and child registrations. Each shorter constructor takes the missing piece from the adaptee.
 */
package ru.weldalix.dynaform.client;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Декоратор DynaContext, позволяющий подменить некоторые поведения
 * объекта.
 */
public class DynaContextDecorator implements ChildDynaContex
{
    /**
     * ready and registerSynchronization use this state, not the adaptee's, unless the constructor
     * copied the adaptee's instance.
     */
    private final ReadyState readyState;
    @CheckForNull
    private final ErrorAndAttentionMessageHandler errorAndAttentionMsgHandler;

    protected final DynaContext adaptee;

    @AssistedInject
    public DynaContextDecorator(@Assisted DynaContext adaptee, @Assisted ErrorAndAttentionMessageHandler errorAndAttentionMsgHandler)
    {
        this(adaptee, adaptee.getReadyState(), errorAndAttentionMsgHandler);
    }

    @AssistedInject
    public DynaContextDecorator(@Assisted DynaContext adaptee, @Assisted ReadyState readyState)
    {
        this(adaptee, readyState, adaptee.getErrorAndAttentionMsgHandler());
    }

	@AssistedInject
	public DynaContextDecorator(@Assisted DynaContext adaptee, @Assisted ReadyState readyState, @Nullable @Assisted ErrorAndAttentionMessageHandler errorAndAttentionMsgHandler)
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

    @SuppressWarnings("unchecked")
    public <T> T getAdaptee()
	{
        // An unchecked cast to a type chosen by the caller; a wrong T fails with
        // ClassCastException where the result is used.
        return (T)adaptee;
    }

	@CheckForNull
	@Override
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
    public List<ClassFqn> getMetaClassesFqn()
    {
        return adaptee.getMetaClassesFqn();
    }

    @Override
    public MetaClass getMetainfo()
    {
        return adaptee.getMetainfo();
    }

    @Override
    public DtObject getObject()
    {
        return adaptee.getObject();
    }

    @Override
	public Set<DtObject> getObjects()
	{
		return adaptee.getObjects();
	}

    @Override
    public DynaContext getParentContext()
    {
    	// Skips this decorator and reports the adaptee's parent; an adaptee that is not a
    	// ChildDynaContex yields null.
    	return adaptee instanceof ChildDynaContex
    			? ((ChildDynaContex)adaptee).getParentContext()
    			: null;
    }

    @Override
    public PermissionHolder getPermissions()
    {
        return adaptee.getPermissions();
    }

    @Override
	public ReadyState getReadyState()
    {
        return readyState;
    }

    @Override
    public boolean hasPermission(Content content, String permissionKey)
    {
        return adaptee.hasPermission(content, permissionKey);
    }

    @Override
	public boolean hasPermission(String contentUuid, String permissionKey)
{
		return adaptee.hasPermission(contentUuid, permissionKey);
        }

    @Override
	public void ready(IReadyCallback callback)
    {
		// Waits on the decorator's own ready state, so callbacks can fire while the adaptee is not
		// ready, and the reverse.
		readyState.ready(callback);
    }

    @Override
    public void registerChildContext(Context child)
    {
        // Children are registered on the adaptee, so they are tracked with the wrapped context
        // rather than with the decorator.
        adaptee.registerChildContext(child);
    }

	@Override
	public SynchronizationCallbackRegistration registerSynchronization(SynchronizationCallback synchronization)
	{
		return readyState.registerSynchronization(synchronization);
	}

	@Override
	public void setObjects(List<DtObject> objects)
	{
		adaptee.setObjects(objects);
	}

    @Override
    public void unregisterChildContext(Context child)
    {
        adaptee.unregisterChildContext(child);
    }
}

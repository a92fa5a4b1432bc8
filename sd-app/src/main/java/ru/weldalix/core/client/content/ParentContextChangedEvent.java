/*
 * Carries a parent's new context to ParentContextChangedHandler instances; every type parameter
 * shares one static Type, so handlers registered through getType receive each such event whatever
 * its context class.
 */
package ru.weldalix.core.client.content;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие изменения контекста родителя
 */
public class ParentContextChangedEvent<T extends Context> extends GwtEvent<ParentContextChangedHandler<T>>
{

    private static final Type<ParentContextChangedHandler<Context>> TYPE = new Type();

    public static Type<ParentContextChangedHandler> getType()
    {
        // The raw cast lets callers register handlers without naming a context type.
        return (Type) TYPE;
    }

    private final T context;

    public ParentContextChangedEvent(T context)
    {
        this.context = context;
    }

    @Override
    public Type<ParentContextChangedHandler<T>> getAssociatedType()
    {
        return (Type) TYPE;
    }

    public T getContext()
    {
        return context;
    }

    @Override
    protected void dispatch(ParentContextChangedHandler<T> handler)
    {
        handler.onContextChanged(this);
    }
}

/*
 * Event announcing that a list changed for a given source object and class identifier. List
 * presenters refresh only when both values match their own context object and content class. All
 * instances share one static type key, so a handler registered with getType receives every
 * instance fired on that bus.
 */
package ru.weldalix.dynaform.client.content.objectlist;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

public class ObjectListChangedEvent extends GwtEvent<ObjectListChangedHandler>
{
    private static final Type<ObjectListChangedHandler> TYPE = new Type<ObjectListChangedHandler>();
    private final DtObject source;
    private final ClassFqn fqn;

    public static Type<ObjectListChangedHandler> getType()
    {
        return TYPE;
    }

    public ObjectListChangedEvent(DtObject source, ClassFqn fqn)
    {
        this.source = source;
        this.fqn = fqn;
    }

    @Override
    public Type<ObjectListChangedHandler> getAssociatedType()
    {
        return TYPE;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    @Override
    public DtObject getSource()
    {
        return source;
    }

    @Override
    protected void dispatch(ObjectListChangedHandler handler)
    {
        handler.onObjectListChanged(this);

    }
}

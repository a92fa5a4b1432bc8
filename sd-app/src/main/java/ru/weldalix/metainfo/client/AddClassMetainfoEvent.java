/*
 * GWT event carrying a newly added MetaClass; firing it on an event bus calls onAddClassMetainfo
 * on every handler registered under the shared static TYPE.
 */
package ru.weldalix.metainfo.client;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.elements.MetaClass;

public class AddClassMetainfoEvent extends GwtEvent<AddClassMetainfoHandler>
{
    /**
     * One Type instance shared by all events of this class; handlers are registered and found by
     * this object's identity.
     */
    private static Type<AddClassMetainfoHandler> TYPE = new Type<AddClassMetainfoHandler>();
    private MetaClass metainfo;

    public static Type<AddClassMetainfoHandler> getType()
    {
        return TYPE;
    }

    public AddClassMetainfoEvent(MetaClass metainfo)
    {
        this.metainfo = metainfo;
    }

    /** {@inheritDoc} */
    @Override
    public Type<AddClassMetainfoHandler> getAssociatedType()
    {
        return TYPE;
    }

    public MetaClass getMetainfo()
    {
        return metainfo;
    }

    @Override
    protected void dispatch(AddClassMetainfoHandler handler)
    {
        handler.onAddClassMetainfo(this);
    }
}

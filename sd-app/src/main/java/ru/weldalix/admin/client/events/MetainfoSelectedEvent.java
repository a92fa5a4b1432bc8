/*
 * A GWT event that carries a selected metaclass; handlers subscribe with the shared getType() key
 * and receive it through onClassMetainfoSelected.
 */
package ru.weldalix.admin.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.elements.MetaClass;

public class MetainfoSelectedEvent extends GwtEvent<MetainfoSelectedHandler>
{
    /**
     * A single type object for all instances, so registering a handler and firing the event use
     * the same key.
     */
    private static final Type<MetainfoSelectedHandler> TYPE = new Type<MetainfoSelectedHandler>();

    private MetaClass metainfo;

    public static Type<MetainfoSelectedHandler> getType()
    {
        return TYPE;
    }

    public MetainfoSelectedEvent(MetaClass metainfo)
    {
        this.metainfo = metainfo;
    }

    @Override
    public Type<MetainfoSelectedHandler> getAssociatedType()
    {
        return TYPE;
    }

    public MetaClass getMetainfo()
    {
        return metainfo;
    }

    @Override
    protected void dispatch(MetainfoSelectedHandler handler)
    {
        handler.onClassMetainfoSelected(this);
    }

}

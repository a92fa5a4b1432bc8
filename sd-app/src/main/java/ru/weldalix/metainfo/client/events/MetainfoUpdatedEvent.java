/*
 * GWT bus event carrying an updated MetaClass to MetainfoUpdatedHandler.onMetainfoUpdated. Besides
 * the getter, it offers isSuitable, which handlers can use to skip updates for a class they are
 * not showing.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class MetainfoUpdatedEvent extends GwtEvent<MetainfoUpdatedHandler>
{
    private static final Type<MetainfoUpdatedHandler> TYPE = new Type<MetainfoUpdatedHandler>();
    private MetaClass metainfo;

    /**
     * @return the type
     */
    public static Type<MetainfoUpdatedHandler> getType()
    {
        return TYPE;
    }

    public MetainfoUpdatedEvent(MetaClass metainfo)
    {
        this.metainfo = metainfo;
    }

    @Override
    public Type<MetainfoUpdatedHandler> getAssociatedType()
    {
        return TYPE;
    }

    public MetaClass getMetainfo()
    {
        return metainfo;
    }

    /**
     * Compares the carried metaclass with currentModel through ObjectUtils.equals; for example, a
     * handler showing class A gets false for an update of class B.
     */
    public boolean isSuitable(MetaClass currentModel)
    {
        return ObjectUtils.equals(this.metainfo, currentModel);
    }

    @Override
    protected void dispatch(MetainfoUpdatedHandler handler)
    {
        // Called by the event bus once for each handler registered under TYPE.
        handler.onMetainfoUpdated(this);
    }

}

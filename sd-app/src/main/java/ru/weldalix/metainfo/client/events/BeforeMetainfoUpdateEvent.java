/*
 * Bus event sent before a metaclass is updated, carrying that MetaClass to
 * BeforeMetainfoUpdateHandler. It extends the core AbstractCancelEvent base, as do the remove and
 * unremove variants. Handlers register under the static key.
 */
package ru.weldalix.metainfo.client.events;

import ru.weldalix.core.client.events.AbstractCancelEvent;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class BeforeMetainfoUpdateEvent extends AbstractCancelEvent<BeforeMetainfoUpdateHandler>
{
    /**
     * Static key shared by all instances, used to register and route handlers.
     */
    private static final Type<BeforeMetainfoUpdateHandler> TYPE = new Type<BeforeMetainfoUpdateHandler>();
    private MetaClass metainfo;

    /**
     * @return the type
     */
    public static Type<BeforeMetainfoUpdateHandler> getType()
    {
        return TYPE;
    }

    public BeforeMetainfoUpdateEvent(MetaClass metainfo)
    {
        this.metainfo = metainfo;
    }

    @Override
    public Type<BeforeMetainfoUpdateHandler> getAssociatedType()
    {
        return TYPE;
    }

    public MetaClass getMetainfo()
    {
        return metainfo;
    }

    @Override
    protected void dispatch(BeforeMetainfoUpdateHandler handler)
    {
        // Passes the event to the handler, which reads the metaclass through getMetainfo.
        handler.onBeforeMetainfoUpdate(this);
    }
}

/*
 * Bus event sent before a removed metaclass is restored, carrying that MetaClass to
 * BeforeMetainfoUnremoveHandler. Like the remove and update variants, it builds on the core
 * AbstractCancelEvent base. Handlers register under the static key.
 */
package ru.weldalix.metainfo.client.events;

import ru.weldalix.core.client.events.AbstractCancelEvent;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class BeforeMetainfoUnremoveEvent extends AbstractCancelEvent<BeforeMetainfoUnremoveHandler>
{
    /**
     * Static key shared by all instances, used to register and route handlers.
     */
    private static final Type<BeforeMetainfoUnremoveHandler> TYPE = new Type<BeforeMetainfoUnremoveHandler>();
    private MetaClass metainfo;

    /**
     * @return the type
     */
    public static Type<BeforeMetainfoUnremoveHandler> getType()
    {
        return TYPE;
    }

    public BeforeMetainfoUnremoveEvent(MetaClass metainfo)
    {
        this.metainfo = metainfo;
    }

    @Override
    public Type<BeforeMetainfoUnremoveHandler> getAssociatedType()
    {
        return TYPE;
    }

    public MetaClass getMetainfo()
    {
        return metainfo;
    }

    @Override
    protected void dispatch(BeforeMetainfoUnremoveHandler handler)
    {
        // Passes the event to the handler, which reads the metaclass through getMetainfo.
        handler.onBeforeMetainfoUnremove(this);
    }
}

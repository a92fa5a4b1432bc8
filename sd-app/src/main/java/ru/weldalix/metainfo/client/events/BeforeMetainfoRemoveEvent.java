/*
 * Bus event sent before a metaclass is removed, carrying that MetaClass to
 * BeforeMetainfoRemoveHandler. It extends the core AbstractCancelEvent base rather than GwtEvent
 * directly. Handlers register under the static key.
 */
package ru.weldalix.metainfo.client.events;

import ru.weldalix.core.client.events.AbstractCancelEvent;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class BeforeMetainfoRemoveEvent extends AbstractCancelEvent<BeforeMetainfoRemoveHandler>
{
    /**
     * Static key shared by all instances, used to register and route handlers.
     */
    private static final Type<BeforeMetainfoRemoveHandler> TYPE = new Type<BeforeMetainfoRemoveHandler>();
    private MetaClass metainfo;

    /**
     * @return the type
     */
    public static Type<BeforeMetainfoRemoveHandler> getType()
    {
        return TYPE;
    }

    public BeforeMetainfoRemoveEvent(MetaClass metainfo)
    {
        this.metainfo = metainfo;
    }

    @Override
    public Type<BeforeMetainfoRemoveHandler> getAssociatedType()
    {
        return TYPE;
    }

    public MetaClass getMetainfo()
    {
        return metainfo;
    }

    @Override
    protected void dispatch(BeforeMetainfoRemoveHandler handler)
    {
        // Hands the event to the handler, which can inspect the metaclass before removal goes on.
        handler.onBeforeMetainfoRemove(this);
    }
}

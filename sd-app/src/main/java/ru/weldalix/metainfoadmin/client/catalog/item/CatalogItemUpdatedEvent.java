/*
 * Event carrying an updated catalog item to CatalogItemUpdatedHandler listeners.
 */
package ru.weldalix.metainfoadmin.client.catalog.item;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Событие для сообщения об изменении записи в справочнике
 */
public class CatalogItemUpdatedEvent extends GwtEvent<CatalogItemUpdatedHandler>
{
    private static Type<CatalogItemUpdatedHandler> TYPE = new Type<CatalogItemUpdatedHandler>();

    public static Type<CatalogItemUpdatedHandler> getType()
    {
        return TYPE;
    }

    private DtObject object;

    public CatalogItemUpdatedEvent(DtObject object)
    {
        this.object = object;
    }

    @Override
    public Type<CatalogItemUpdatedHandler> getAssociatedType()
    {
        return TYPE;
    }

    public DtObject getObject()
    {
        return object;
    }

    @Override
    protected void dispatch(CatalogItemUpdatedHandler handler)
    {
        // The event is killed after the first handler runs, so within one firing any further
        // handlers see it as no longer live and skip it.
        if (isLive())
        {
            handler.onUpdate(this);
            kill();
        }
    }
}

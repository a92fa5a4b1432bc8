/*
 * GWT bus event carrying an updated Catalog to CatalogUpdatedHandler.onCatalogUpdated. Handlers
 * register under the static key returned by getType().
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.elements.Catalog;

public class CatalogUpdatedEvent extends GwtEvent<CatalogUpdatedHandler>
{
    private static final Type<CatalogUpdatedHandler> TYPE = new Type<CatalogUpdatedHandler>();
    private Catalog catalog;

    public static Type<CatalogUpdatedHandler> getType()
    {
        return TYPE;
    }

    public CatalogUpdatedEvent(Catalog catalog)
    {
        this.catalog = catalog;
    }

    @Override
    public Type<CatalogUpdatedHandler> getAssociatedType()
    {
        return TYPE;
    }

    public Catalog getCatalog()
    {
        return catalog;
    }

    @Override
    protected void dispatch(CatalogUpdatedHandler handler)
    {
        // Called by the event bus once for each handler registered under TYPE.
        handler.onCatalogUpdated(this);
    }

}

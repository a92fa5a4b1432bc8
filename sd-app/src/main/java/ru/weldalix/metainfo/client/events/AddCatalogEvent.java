/*
 * GWT bus event announcing an added catalog; it carries the Catalog and dispatches to
 * AddCatalogEventHandler.onAddCatalog. Handlers register under the static key from getType().
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.elements.Catalog;

public class AddCatalogEvent extends GwtEvent<AddCatalogEventHandler>
{
    private static Type<AddCatalogEventHandler> TYPE = new Type<AddCatalogEventHandler>();
    private Catalog catalog;

    public static Type<AddCatalogEventHandler> getType()
    {
        return TYPE;
    }

    public AddCatalogEvent(Catalog catalog)
    {
        this.catalog = catalog;
    }

    @Override
    public Type<AddCatalogEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    public Catalog getCatalog()
    {
        return catalog;
    }

    @Override
    protected void dispatch(AddCatalogEventHandler handler)
    {
        // Called by the event bus once for each handler registered under TYPE.
        handler.onAddCatalog(this);
    }
}

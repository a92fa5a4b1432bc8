/*
 * GWT bus event announcing a deleted catalog. It carries only the catalog code string, not the
 * Catalog object, and dispatches to DeleteCatalogEventHandler.onCatalogDeleted.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.GwtEvent;

public class DeleteCatalogEvent extends GwtEvent<DeleteCatalogEventHandler>
{
    private static Type<DeleteCatalogEventHandler> TYPE = new Type<DeleteCatalogEventHandler>();
    /**
     * Only the code is kept, so handlers must identify the deleted catalog by code.
     */
    private String catalogCode;

    public static Type<DeleteCatalogEventHandler> getType()
    {
        return TYPE;
    }

    public DeleteCatalogEvent(String code)
    {
        this.catalogCode = code;
    }

    @Override
    public Type<DeleteCatalogEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    public String getCatalogCode()
    {
        return catalogCode;
    }

    @Override
    protected void dispatch(DeleteCatalogEventHandler handler)
    {
        handler.onCatalogDeleted(this);
    }

}

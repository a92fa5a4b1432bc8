/*
 * Wraps one Catalog as a gwt-dispatch Result, so that a dispatch handler can return it to the
 * caller.
 */
package ru.weldalix.metainfo.shared.dispatch2.catalog;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Response для GetCatalogAction.
 */
public class GetCatalogResponse implements Result
{
    private Catalog catalog;

    /**
     * Leaves catalog null, and getCatalog then returns null.
     */
    public GetCatalogResponse()
    {
    }

    public GetCatalogResponse(Catalog catalog)
    {
        this.catalog = catalog;
    }

    public Catalog getCatalog()
    {
        return catalog;
    }
}

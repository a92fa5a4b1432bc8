/*
 * Result pairing a catalog with the metaclass of its items. The create, edit, remove and restore
 * catalog actions all expect it as their answer.
 */
package ru.weldalix.metainfo.shared.dispatch2.catalog;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class CatalogResponse implements Result
{
    private Catalog catalog;
    private MetaClass itemMetaClass;

    /**
     * With the no-argument constructor, both the catalog and the item metaclass stay null.
     */
    public CatalogResponse()
    {
    }

    public CatalogResponse(Catalog catalog, MetaClass itemMetaClass)
    {
        this.catalog = catalog;
        this.itemMetaClass = itemMetaClass;
    }

    public Catalog getCatalog()
    {
        return catalog;
    }

    public MetaClass getItemMetaClass()
    {
        return itemMetaClass;
    }

}

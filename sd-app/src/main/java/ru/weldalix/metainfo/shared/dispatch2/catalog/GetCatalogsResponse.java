/*
 * Result carrying a list of catalogs for GetCatalogsAction. Both constructors copy their input
 * into a fresh ArrayList. addCatalogs appends catalogs in order, first creating the list if the
 * no-argument constructor left it null, and returns this so calls can chain.
 */
package ru.weldalix.metainfo.shared.dispatch2.catalog;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Response для GetCatalogsAction.
 */
public class GetCatalogsResponse implements Result
{
    List<Catalog> catalogs;

    public GetCatalogsResponse()
    {
    }

    public GetCatalogsResponse(Catalog... catalogs)
    {
        this(Arrays.asList(catalogs));
    }

    public GetCatalogsResponse(Collection<Catalog> catalogs)
    {
        this.catalogs = Lists.newArrayList(catalogs);
    }

    public GetCatalogsResponse addCatalogs(Catalog... catalogs)
    {
        return addCatalogs(Arrays.asList(catalogs));
    }

    public GetCatalogsResponse addCatalogs(Collection<Catalog> catalogs)
    {
        this.catalogs = this.catalogs == null ? new ArrayList<Catalog>() : this.catalogs;
        this.catalogs.addAll(catalogs);
        return this;
    }

    /**
     * Null until a constructor with catalogs or addCatalogs has run; otherwise this is the list
     * itself, so changes to it show in the response.
     */
    public List<Catalog> getCatalogs()
    {
        return catalogs;
    }
}

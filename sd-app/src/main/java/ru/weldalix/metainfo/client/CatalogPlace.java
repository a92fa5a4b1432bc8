/*
 * Identifies a catalog screen in GWT place history by the catalog's code. The nested Tokenizer
 * reads the token after the "catalog" prefix as that code and writes it back. Equality and hashing
 * use only the code. The Catalog object is kept only when the place was built from one.
 */
package ru.weldalix.metainfo.client;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Place для справочника
 */
public class CatalogPlace extends AbstractTreePlace
{
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<CatalogPlace>
    {
        @Override
        public CatalogPlace getPlace(String token)
        {
            return new CatalogPlace(token);
        }

        @Override
        public String getToken(CatalogPlace place)
        {
            // A null place becomes an empty token; otherwise the token is the code, which may
            // itself be null.
            return place == null ? "" : place.getCode();
        }
    }

    public static final String PLACE_PREFIX = "catalog";

    // null, если place создан по коду
    private transient Catalog catalog = null;
    private String code = null;

    public CatalogPlace()
    {
    }

    public CatalogPlace(Catalog catalog)
    {
        // The catalog must be non-null; its code is copied so this place matches one made from the
        // same code string.
        this.code = catalog.getCode();
        this.catalog = catalog;
    }

    public CatalogPlace(String code)
    {
        this.code = code;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        if(obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        // Only code is compared, so a place built from a Catalog equals one parsed from its token;
        // the transient catalog plays no part.
        return ObjectUtils.equals(code, ((CatalogPlace)obj).code);
    }

    public Catalog getCatalog()
    {
        return catalog;
    }

    public String getCode()
    {
        return code;
    }

    @Override
    public String getTreeCode()
    {
        return code;
    }

    @Override
    public int hashCode()
    {
        // Stays consistent with equals, which looks only at code; a null code hashes to 0.
        return (code == null) ? 0 : code.hashCode();
    }

    @Override
    public String toString()
    {
        return "CatalogPlace [" + code + "]";
    }
}

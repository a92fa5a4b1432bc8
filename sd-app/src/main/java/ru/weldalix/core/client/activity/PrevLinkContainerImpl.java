/*
 * Hides the previous page when it is a CatalogItemPlace, so every getter then reports that there
 * is no previous page.
 */
package ru.weldalix.core.client.activity;

import com.google.gwt.place.shared.Place;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemPlace;

public class PrevLinkContainerImpl extends PrevLinkContainerBase
{
    
    @Override
    protected Pair<String, Place> getActualPrevPair()
    {
        Pair<String, Place> pair = super.getActualPrevPair();
        if (pair != null && pair.right instanceof CatalogItemPlace)
        {
            return null;
        }
        return pair;
    }
    
}

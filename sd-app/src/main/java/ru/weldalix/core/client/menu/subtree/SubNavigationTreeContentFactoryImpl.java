/*
 * Builds tree item content whose link comes from the place's history token. The token from
 * PlaceHistoryMapper is turned into an href, and a null href yields content without a link.
 */
package ru.weldalix.core.client.menu.subtree;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.menu.NTreeItemContent;
import ru.weldalix.core.client.menu.NTreeItemContentHrefImpl;
import ru.weldalix.core.client.menu.NTreeItemContentNoHrefImpl;

public class SubNavigationTreeContentFactoryImpl<T extends SubNTree> implements SubNavigationTreeContentFactory<T>
{

    @Inject
    protected PlaceHistoryMapper placeHistoryMapper;
    
    @Override
    public NTreeItemContent create(Object treeName, String title, Place place)
    {
        // treeName is ignored here; only the place decides whether the item gets a link.
        String token = getHref(place);
        if (token == null)
        {
            return new NTreeItemContentNoHrefImpl(title, place);            
        }
        else
        {
            return new NTreeItemContentHrefImpl(title, place, token);
        }
    }
    
    protected String getHref(Place place)
    {
        return StringUtilities.getHrefByToken(placeHistoryMapper.getToken(place));
    }

}

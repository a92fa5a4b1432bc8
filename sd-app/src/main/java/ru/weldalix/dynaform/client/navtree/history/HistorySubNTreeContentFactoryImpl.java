/*
 * Builds the link for a history subtree node by taking the place it wraps, converting that to a
 * token with the inherited placeHistoryMapper and the token to an href.
 */
package ru.weldalix.dynaform.client.navtree.history;

import com.google.gwt.place.shared.Place;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.HistoryPlace;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreeContentFactoryImpl;

/**
 * Фабрика для создания контента поддерева истории
 */
public class HistorySubNTreeContentFactoryImpl extends SubNavigationTreeContentFactoryImpl<HistorySubNTree>
{
    /**
     * @see ru.weldalix.core.client.menu.subtree.SubNavigationTreeContentFactoryImpl#getHref
     */
    @Override
    public String getHref(Place place)
    {
        // The cast assumes every place handed to this factory is a HistoryPlace, and the link
        // targets the wrapped place, not the history node.
        Place history = ((HistoryPlace)place).getHistory();
        return StringUtilities.getHrefByToken(placeHistoryMapper.getToken(history));
    }
}

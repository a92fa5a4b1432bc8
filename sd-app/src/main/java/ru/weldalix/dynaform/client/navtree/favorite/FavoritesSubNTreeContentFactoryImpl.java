/*
 * Reads each favorites tree item's href straight from its FavoritesPlace, specialising the generic
 * content factory for FavoriteSubNTree.
 */
package ru.weldalix.dynaform.client.navtree.favorite;

import com.google.gwt.place.shared.Place;

import javax.annotation.CheckForNull;

import ru.weldalix.core.client.favorites.FavoritesPlace;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreeContentFactoryImpl;

public class FavoritesSubNTreeContentFactoryImpl extends SubNavigationTreeContentFactoryImpl<FavoriteSubNTree>
{
	@Override
	public @CheckForNull String getHref(Place place)
	{
		// The cast requires each place passed in to be a FavoritesPlace; the href may be null.
		return ((FavoritesPlace) place).getHref();
	}
}

package ru.weldalix.core.shared.favorites;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Данный класс описывает запрос на получение списка избранного.
 */
public class GetFavoritesAction implements Action<GetFavoritesResponse>
{
}

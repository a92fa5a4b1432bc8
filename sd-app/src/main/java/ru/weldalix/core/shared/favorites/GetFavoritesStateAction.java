package ru.weldalix.core.shared.favorites;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Получение состояния избранного
 */
public class GetFavoritesStateAction implements Action<SimpleResult<Boolean>>
{

}

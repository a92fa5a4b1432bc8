package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

/** Получение списка карточек, ссылающихся на данную. */
public class GetNavigationReferencesAction implements Action<GetNavigationReferencesResponse>
{
}

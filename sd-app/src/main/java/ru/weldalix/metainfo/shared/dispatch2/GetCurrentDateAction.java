package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Действие, которое получает текущую дату и время
 *
 */
public class GetCurrentDateAction implements Action<GetCurrentDateResponse>
{

}

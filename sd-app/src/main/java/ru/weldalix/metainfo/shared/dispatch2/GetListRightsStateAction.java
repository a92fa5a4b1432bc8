package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Action, который возвращает признак включения / выключения опции "политика доступа до объекта косвенно контролируется
 * доступом до объектного списка, в котором данный объект находится"
 */
public class GetListRightsStateAction implements Action<SimpleResult<Boolean>>
{
}

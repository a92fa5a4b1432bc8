package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/** Запрос, для получения обновленной метаинформации. */
public class GetMetainfoVersionAction implements Action<SimpleResult<Long>>
{
}

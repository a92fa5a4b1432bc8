package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Действие для получения всех типов записей лога почты
 */
public class GetAllMailLogRecordTypesAction implements Action<GetAllMailLogRecordTypesResponse>
{
}

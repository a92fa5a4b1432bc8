package ru.weldalix.reports.shared.dispatch;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Получение информации о статусе построения экземпляра отчета. Возвращает true если готов.
 *
 */
public class IsReportInstanceReadyAction extends ReportActionBase<SimpleResult<Boolean>>
{
    public IsReportInstanceReadyAction(ReportActionContext context)
    {
        super(context);
    }

    /**
     * Needed only by serialization; the context stays null.
     */
    @SuppressWarnings("unused")
    protected IsReportInstanceReadyAction()
    {
        // для сериализации.
    }
}

/*
 * Report action whose whole payload is the inherited ReportActionContext; its reply is a
 * RefreshReportInstanceResponse carrying report and error strings.
 */
package ru.weldalix.reports.shared.dispatch;

/**
 * Построение отчета, посметка его готовым.
 * 
 */
public class RefreshReportInstanceAction extends ReportActionBase<RefreshReportInstanceResponse>
{
    public RefreshReportInstanceAction(ReportActionContext context)
    {
        super(context);
    }

    @SuppressWarnings("unused")
    protected RefreshReportInstanceAction()
    {
        // Для сериализации.
    }
}

/*
 * Report action whose whole state is the inherited ReportActionContext; its reply is a
 * RefreshOnlineReportResponse.
 */
package ru.weldalix.reports.shared.dispatch;

/**
 * Построение онлайн-отчета.
 * 
 */
public class RefreshOnlineReportAction extends ReportActionBase<RefreshOnlineReportResponse>
{
    public RefreshOnlineReportAction(ReportActionContext context)
    {
        super(context);
    }

    @SuppressWarnings("unused")
    protected RefreshOnlineReportAction()
    {
        // Для сериализации.
    }
}

package ru.weldalix.reports.client.dynaform.report.features.refresh;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler for RefreshReportEvent, which can carry a parameter list that may be null.
 */
public interface RefreshReportHandler extends EventHandler
{
    /**
     * Вызывается, когда нужно обновить отчет.
     *
     * @param event событие обновления.
     */
    void onRefreshReport(RefreshReportEvent event);

}

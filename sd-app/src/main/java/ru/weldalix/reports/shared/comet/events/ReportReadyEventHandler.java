package ru.weldalix.reports.shared.comet.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчики для {@link ReportReadyEvent}.
 * 
 */
@SuppressWarnings("requiredType")
public interface ReportReadyEventHandler extends EventHandler
{
    /**
     * Вызывается, когда отчет готов.
     * 
     * @param _event
     */
    void onReportReady(ReportReadyEvent _event);
}

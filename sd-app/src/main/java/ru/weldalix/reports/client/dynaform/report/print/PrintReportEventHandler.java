/*
 * Receives each PrintReportEvent through printReport when one is fired.
 */
package ru.weldalix.reports.client.dynaform.report.print;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события печати отчета
 *
 */
public interface PrintReportEventHandler extends EventHandler
{
	public void printReport(PrintReportEvent event);
}

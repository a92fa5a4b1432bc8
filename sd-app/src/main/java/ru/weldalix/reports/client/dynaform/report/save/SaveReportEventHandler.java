package ru.weldalix.reports.client.dynaform.report.save;

import com.google.gwt.event.shared.EventHandler;

/**
 * Внутренний обработчик события сохранения отчета
 *
 */
public interface SaveReportEventHandler extends EventHandler
{
	/**
	 * Called for each SaveReportEvent; event.getFormat() gives the chosen format code.
	 */
	void saveReport(SaveReportEvent event);
}

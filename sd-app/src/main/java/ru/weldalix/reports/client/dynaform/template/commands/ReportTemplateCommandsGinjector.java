/*
 * Injector that hands out the four report-instance commands. A nested interface holds the string
 * codes used to refer to these commands.
 */
package ru.weldalix.reports.client.dynaform.template.commands;

import com.google.gwt.inject.client.Ginjector;

public interface ReportTemplateCommandsGinjector extends Ginjector {
	// ///////////////////////////////////////////////////////////
	// *** Команды редактирования шаблонов отчетов ***
	DeleteCommand deleteReportCommand();
	ExportPdfReportCommand exportPdfReportCommand();
	ExportXlsReportCommand exportXlsReportCommand();
	PrintReportCommand printReportCommand();
	
	/**
	 * Interface fields are implicitly public static final, so these are shared constants.
	 */
	public interface ReportInstancesCommandCode {
		public final String PRINT = "print"; 
		public final String EXPORT_XLSX = "exportXlsx";
		public final String EXPORT_PDF = "exportPdf";
		public final String DELETE = "delete";
	}
}

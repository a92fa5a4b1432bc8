/*
 * Exports a built report as PDF. The command is available only while the subject's reportBuilded
 * flag is true. Running it asks the reports service to save the report, by UUID, in "pdf" format.
 */
package ru.weldalix.reports.client.dynaform.template.commands;

import com.google.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.reports.client.common.ReportsServiceAsync;

public class ExportPdfReportCommand implements ClosureCommand<DtObject> {
	@Inject private ReportsServiceAsync service;

	@Override
	public boolean isPossible(Object subject) {
		DtObject dto = (DtObject) subject;

		return (Boolean)dto.get("reportBuilded");
	}

	@Override
	public void execute() {
		// nothing to do
	}

	@Override
	public void execute(DtObject subject) {
		service.saveReport(subject.getUUID(), "pdf");
	}
}

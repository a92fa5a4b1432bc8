/*
 * Exports a built report to Excel. It is offered only while the subject's reportBuilded flag is
 * true, and it asks the reports service to save the report by UUID as "xlsx".
 */
package ru.weldalix.reports.client.dynaform.template.commands;

import com.google.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.reports.client.common.ReportsServiceAsync;

/**
 * Команда экспорта в формат Excel(xlsx)
 */
public class ExportXlsReportCommand implements ClosureCommand<DtObject> {
	@Inject private ReportsServiceAsync service;

	@Override
	public boolean isPossible(Object subject) {
		// The subject must be a DtObject holding a Boolean under reportBuilded for the unboxing to
		// succeed.
		DtObject dto = (DtObject) subject;

		return (Boolean)dto.get("reportBuilded");
	}

	@Override
	public void execute() {
		// Nothing to do
	}

	@Override
	public void execute(DtObject subject) {
		service.saveReport(subject.getUUID(), "xlsx");		
	}		
}

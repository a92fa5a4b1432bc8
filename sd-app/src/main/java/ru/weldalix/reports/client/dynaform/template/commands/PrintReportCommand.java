/*
 * Prints a built report by passing its UUID to the reports service. It is available only while
 * reportBuilded is true.
 */
package ru.weldalix.reports.client.dynaform.template.commands;

import com.google.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.reports.client.common.ReportsServiceAsync;

/**
 * Команда печати отчета
 */
public class PrintReportCommand implements ClosureCommand<DtObject> {
	@Inject private ReportsServiceAsync service;

	@Override
	public boolean isPossible(Object subject) {
		// Needs a DtObject with a Boolean stored under reportBuilded.
		DtObject dto = (DtObject) subject;
		return (Boolean)dto.get("reportBuilded");
	}

	@Override
	public void execute() {
		/* nothing to do */
	}

	@Override
	public void execute(DtObject subject) {
		service.printReport(subject.getUUID());	
	}
}

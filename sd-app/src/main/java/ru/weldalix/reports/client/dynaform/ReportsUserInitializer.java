/*
 * Connects report toolbar action codes to their handler providers. It keeps no state and does all
 * its work in one injected method.
 */
package ru.weldalix.reports.client.dynaform;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionHandlerProvider;
import ru.weldalix.core.client.content.toolbar.ActionHandlerRegistry;
import ru.weldalix.core.client.content.toolbar.actions.EventActionHandler;
import ru.weldalix.dynaform.client.toolbar.DynaformActionHandler;
import ru.weldalix.reports.client.dynaform.report.content.toolbar.ParametersActionHandler;
import ru.weldalix.reports.client.dynaform.report.content.toolbar.ToolBarActionSaveReport;
import ru.weldalix.reports.client.dynaform.report.features.parameters.events.RebuildParametersEvent;
import ru.weldalix.reports.client.dynaform.report.features.parameters.events.ResetParametersEvent;
import ru.weldalix.reports.client.dynaform.report.print.PrintReportEvent;

/**
 * Класс, регистрирующий и связывающий действия над отчетами с обработчиками
 */
public class ReportsUserInitializer
{
	/**
	 * Method injection: Gin calls this once after construction and supplies the registry and every
	 * provider; with the eager binding in ReportsDynaGinModule, this happens at startup.
	 */
	@Inject
	public void initActionHandlers(ActionHandlerRegistry registry, ActionHandlerProvider<ParametersActionHandler> showParameters,
		ActionHandlerProvider<DynaformActionHandler<ToolBarActionSaveReport>> saveReport, ActionHandlerProvider<EventActionHandler<PrintReportEvent>> printReport,
		ActionHandlerProvider<EventActionHandler<RebuildParametersEvent>> rebuildParameters, ActionHandlerProvider<EventActionHandler<ResetParametersEvent>> resetParameters)
	{
		registry.register("reportParameters", showParameters);
		// "refreshReport" and "rebuildReport" share the rebuild-parameters provider, so both codes
		// trigger the same handling; separating them requires a distinct provider.
		registry.register("refreshReport", rebuildParameters);
		registry.register("saveReport", saveReport);
		registry.register("printReport", printReport);
		registry.register("rebuildReport", rebuildParameters);
		registry.register("resetParameters", resetParameters);
	}
}

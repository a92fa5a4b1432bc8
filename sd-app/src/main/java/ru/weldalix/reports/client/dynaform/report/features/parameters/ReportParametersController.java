package ru.weldalix.reports.client.dynaform.report.features.parameters;

import ru.weldalix.reports.client.dynaform.report.features.ReportFeatureController;
import ru.weldalix.reports.client.dynaform.report.features.parameters.events.RebuildReportEventHandler;
import ru.weldalix.reports.client.dynaform.report.features.parameters.events.ResetParametersEventHandler;
import ru.weldalix.reports.client.dynaform.report.features.parameters.events.SwitchVisibleParametersEventHandler;

/**
 * Контроллер панели параметров отчёта.
 */
public interface ReportParametersController extends ReportFeatureController, SwitchVisibleParametersEventHandler, RebuildReportEventHandler, ResetParametersEventHandler
{
    
}

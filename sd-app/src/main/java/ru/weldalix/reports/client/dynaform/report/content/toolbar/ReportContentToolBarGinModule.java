/*
 * Wires the report content toolbar into GIN. It binds handlers for the parameters, refresh and
 * print actions, and it binds the save-report action with its handler and executor.
 */
package ru.weldalix.reports.client.dynaform.report.content.toolbar;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.content.toolbar.ActionHandlerGinModule;
import ru.weldalix.core.client.content.toolbar.actions.EventActionHandler;
import ru.weldalix.dynaform.client.toolbar.ToolBarActionGinModule;
import ru.weldalix.dynaform.client.toolbar.single.ActionHandlerSingleImpl;
import ru.weldalix.reports.client.dynaform.report.features.refresh.RefreshReportEvent;
import ru.weldalix.reports.client.dynaform.report.print.PrintReportEvent;

public class ReportContentToolBarGinModule extends AbstractGinModule
{

    @SuppressWarnings("serial")
    @Override
    protected void configure()
    {
        install(new ActionHandlerGinModule(ParametersActionHandler.class));
        // Anonymous TypeLiteral subclasses keep the generic event type, which a class literal
        // would erase. Their serial warning is suppressed on configure.
        install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<RefreshReportEvent>>()
        {
        }));
        install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<PrintReportEvent>>()
        {
        }));

        // ToolBarActionSaveReport is the key, and SaveReportActionExecutor is the executor that
        // the single-action handler calls.
        install(ToolBarActionGinModule.create(ToolBarActionSaveReport.class)
                .setActionHandler(new TypeLiteral<ActionHandlerSingleImpl<ToolBarActionSaveReport>>()
                {
                })
                .setActionExecutor(SaveReportActionExecutor.class));
    }
}

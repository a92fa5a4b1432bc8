/*
 * Adds a "create new report with current parameters" tool to the report content toolbar. It
 * registers the add-button image under the code "createNewReport" and registers a tool whose
 * SimpleActionToolFactory uses that same code, so the two registrations stay linked by that
 * string.
 */
package ru.weldalix.reports.client.dynaform.report.content;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.SimpleActionToolFactory;
import ru.weldalix.core.client.content.toolbar.ToolRegistry;
import ru.weldalix.core.client.content.toolbar.ToolRegistryImpl;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactoryInitializer;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.ui.ReportContent;
import ru.weldalix.reports.client.common.ReportsCommonInitializer;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.client.common.ReportsResources;

public class ReportContentToolBarInitializer extends ReportsCommonInitializer
{
    @Override
    public void initButtonFactory(ButtonFactory buttonFactory, ReportsResources resources, ReportsMessages messages,
            WidgetResources widgetResources, ButtonFactoryInitializer initializer)
    {
        // The code "createNewReport" must stay equal to the first argument of the
        // SimpleActionToolFactory in initToolInfo.
        buttonFactory.register("createNewReport", "button", widgetResources.buttons().addBtn());
    }

    @Override
    public void initToolInfo(ToolRegistryImpl toolRegistry, ReportsMessages messages, CommonMessages cmessages)
    {
        // The localized caption serves both as the registry key and as the factory's last
        // argument, and the Criteria ties the tool to ReportContent.
        toolRegistry.register(
                messages.createNewReportWithCurrentParameters(), new SimpleActionToolFactory("createNewReport",
                        "createNewReportWithCurrentParameters", "default", messages.createNewReportWithCurrentParameters()),
                new ToolRegistry.Criteria(ReportContent.class));
    }
}

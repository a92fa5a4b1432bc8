/*
 * Hooks the report-template admin screens into shared registries. It maps the template-list and
 * single-template places to their activities, adds a system settings entry for the template list,
 * registers the template and content-parameter commands by code, and adds the admin place history
 * mapper. It holds no state. Each method is an @Inject method that Gin calls after construction,
 * and because ReportsAdminGinModule binds the class as an eager singleton, this happens when the
 * injector is created.
 */
package ru.weldalix.reports.client.metainfoadmin;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.admin.client.settings.SettingsItem;
import ru.weldalix.admin.client.settings.SettingsRegistry;
import ru.weldalix.core.client.activity.ActivityFactory;
import ru.weldalix.core.client.activity.AsyncActivity;
import ru.weldalix.core.client.activity.DefaultActivityCheck;
import ru.weldalix.core.client.activity.PlaceHistoryMapperRegistry;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.reports.client.common.ReportContext;
import ru.weldalix.reports.client.common.ReportTemplatePlace;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.client.metainfoadmin.content.params.command.EditContentParamsCommand;
import ru.weldalix.reports.client.metainfoadmin.tmpls.ReportTemplatePresenter;
import ru.weldalix.reports.client.metainfoadmin.tmpls.ReportTemplatesPlace;
import ru.weldalix.reports.client.metainfoadmin.tmpls.ReportTemplatesPresenter;
import ru.weldalix.reports.client.metainfoadmin.tmpls.command.AddReportTemplateCommand;
import ru.weldalix.reports.client.metainfoadmin.tmpls.command.DeleteReportTemplateCommand;
import ru.weldalix.reports.client.metainfoadmin.tmpls.command.EditReportTemplateCommand;
import ru.weldalix.reports.shared.ReportTemplate;

public class ReportsAdminInitializer
{
    /**
     * Providers are registered rather than activities, so the factory obtains an activity only
     * when one of these places is reached, not at start-up.
     */
    @Inject
    public void initActivities(ActivityFactory factory,
            Provider<AsyncActivity<ReportTemplatesPresenter, DefaultActivityCheck>> reportTemplatesActivityProvider,
            Provider<AsyncActivity<ReportTemplatePresenter, DefaultActivityCheck>> reportTemplateActivityProvider)
    {
        factory.register(ReportTemplatesPlace.class, reportTemplatesActivityProvider);
        factory.register(ReportTemplatePlace.class, reportTemplateActivityProvider);
    }

    @Inject
    public void initAdminNavigation(SettingsRegistry settingsRegistry, ReportsMessages messages)
    {
        SettingsItem item = new SettingsItem(messages.reportTemplatesAndPrintingForms(),
                messages.reportTemplatesAndPrintingFormsDescription(),
                ReportTemplatesPlace.INSTANCE);
        settingsRegistry.addSystemSettings(item);
    }

    @Inject
    public void initCommandFactory(CommandFactory factory,
            CommandFactory.CommandProvider<AddReportTemplateCommand, CommandParam<ReportTemplate, Void>> addProvider,
            CommandFactory.CommandProvider<EditReportTemplateCommand, CommandParam<ReportTemplate, Void>> editProvider,
            CommandFactory.CommandProvider<DeleteReportTemplateCommand, CommandParam<ReportTemplate, Void>> deleteProvider,
            CommandFactory.CommandProvider<EditContentParamsCommand, CommandParam<ReportContext, Void>> editContentParameters)
    {
        // The keys are the TemplateCommandCode constants, so any code that asks the CommandFactory
        // for a template command must use the same strings.
        factory.register(ReportsAdminGinModule.TemplateCommandCode.ADD, addProvider);
        factory.register(ReportsAdminGinModule.TemplateCommandCode.EDIT, editProvider);
        factory.register(ReportsAdminGinModule.TemplateCommandCode.DELETE, deleteProvider);
        // This command uses a literal code instead of a TemplateCommandCode constant, and its
        // provider is not bound in bindCommand, so it comes from another installed module.
        factory.register("editContentParams", editContentParameters);
    }

    @Inject
    public void initPlaceHistoryMapper(PlaceHistoryMapperRegistry placeHistoryMapperRegistry,
            ReportsAdminPlaceHistoryMapper reportsAdminPlaceHistoryMapper)
    {
        // Registering the mapper lets the shared history handling turn ReportTemplatesPlace and
        // ReportTemplatePlace tokens into places and back.
        placeHistoryMapperRegistry.register(reportsAdminPlaceHistoryMapper);
    }
}

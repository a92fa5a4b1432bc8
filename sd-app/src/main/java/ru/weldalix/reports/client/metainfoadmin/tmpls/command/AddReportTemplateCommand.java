/*
 * Command for adding a report template. It gets its form from an injected provider, and the form
 * is handed the template when there is one. The save call passes the true flag, which is the only
 * difference from the edit command's save call. The service result goes back through the decorated
 * callback.
 */
package ru.weldalix.reports.client.metainfoadmin.tmpls.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.reports.client.common.ReportsServiceAsync;
import ru.weldalix.reports.client.metainfoadmin.tmpls.form.AddReportTemplateFormPresenter;
import ru.weldalix.reports.shared.ReportTemplate;

public class AddReportTemplateCommand extends PresenterCommandImpl<ReportTemplate, Void, ReportTemplate>
{
    @Inject
    ReportsServiceAsync reportsService;
    /**
     * A provider rather than a presenter instance, so each call to getPresenter obtains its form
     * through injection instead of reusing a field.
     */
    @Inject
    Provider<AddReportTemplateFormPresenter> addReportTemplateFormPresenterProvider;

    @Inject
    public AddReportTemplateCommand(@Assisted CommandParam<ReportTemplate, Void> param)
    {
        super(param);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.addIcon();
    }
    
    @Override
    public void onExecute(ReportTemplate template, CallbackDecorator<ReportTemplate, Void> callbackDecorator)
    {
        // Passes true where EditReportTemplateCommand passes false; the decorated callback
        // receives the service's result.
        reportsService.saveReportTemplate(template, true, callbackDecorator);
    }

    @Override
    protected String getMultiImageCode()
    {
        // Code string handed to the base class; the sibling commands return "delete" and "edit".
        return "add";
    }

    @Override
    protected CallbackPresenter<ReportTemplate, ReportTemplate> getPresenter(ReportTemplate arg)
    {
        // The argument is ignored, so the form's content depends only on what it is later
        // initialised with.
        return addReportTemplateFormPresenterProvider.get();
    }
}

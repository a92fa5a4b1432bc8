/*
 * Command for editing an existing report template. It works like the add command but uses the edit
 * form. That form disables the code field, and also disables the file and script fields for system
 * templates. The save call passes the false flag.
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
import ru.weldalix.reports.client.metainfoadmin.tmpls.form.EditReportTemplateFormPresenter;
import ru.weldalix.reports.shared.ReportTemplate;

public class EditReportTemplateCommand extends PresenterCommandImpl<ReportTemplate, Void, ReportTemplate>
{
    @Inject
    ReportsServiceAsync reportsService;
    @Inject
    Provider<EditReportTemplateFormPresenter> editReportTemplateFormPresenterProvider;

    @Inject
    public EditReportTemplateCommand(@Assisted CommandParam<ReportTemplate, Void> param)
    {
        super(param);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.editIcon();
    }
    
    @Override
    public void onExecute(ReportTemplate template, CallbackDecorator<ReportTemplate, Void> callbackDecorator)
    {
        // The false flag is the only difference from AddReportTemplateCommand's save call.
        reportsService.saveReportTemplate(template, false, callbackDecorator);
    }
    
    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }

    @Override
    protected CallbackPresenter<ReportTemplate, ReportTemplate> getPresenter(ReportTemplate arg)
    {
        // The edit form reads its template without a null check, so this command needs a non-null
        // template to reach the form.
        return editReportTemplateFormPresenterProvider.get();
    }
}

/*
 * Add variant of the report template form. It only sets the dialog caption before the shared
 * binding runs.
 */
package ru.weldalix.reports.client.metainfoadmin.tmpls.form;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;

public class AddReportTemplateFormPresenter extends ReportTemplateFormPresenter
{
    @Inject
    public AddReportTemplateFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void onBind()
    {
        // Set before super.onBind, because the base onBind ends by displaying the dialog.
        getDisplay().setCaptionText(messages.reportTemplateAdding());
        super.onBind();
    }
}

/*
 * Edit variant of the report template form. It freezes the code field, and it also freezes the
 * file and script fields when the template is a system one. It sets its own caption before the
 * shared binding displays the dialog.
 */
package ru.weldalix.reports.client.metainfoadmin.tmpls.form;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;

public class EditReportTemplateFormPresenter extends ReportTemplateFormPresenter
{
    @Inject
    public EditReportTemplateFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }
    
    @Override
    protected void bindProperties()
    {
        super.bindProperties();
        
        // Disabled after super.bindProperties has configured and added the field, so the code of
        // an existing template cannot change.
        code.setDisable();
 
        // Нельзя редактировать системные шаблоны
        if(template.isSystem())
        {
            // template.isSystem() is called without a null check, so init must have supplied a
            // template before binding.
            templateFile.setDisable();
            script.setEnabled(false);
        }
    }
    
    @Override
    protected void onBind()
    {
        getDisplay().setCaptionText(messages.reportTemplateEditing());
        super.onBind();
    }
}

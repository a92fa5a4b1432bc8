/*
 * Dialog form for a report template's title, code, description, template file and script. init
 * stores the template, which is null when adding, together with the callback that receives the
 * result. onBind configures and adds the fields through bindProperties, fills them from the
 * template through fillProperties, runs the base binding, and then shows the dialog. onApply
 * validates the fields and writes them into the template, creating the template from the code if
 * there is none. It then passes the template to the callback, which does the saving. For system
 * templates the file and script fields are not added to the display.
 */
package ru.weldalix.reports.client.metainfoadmin.tmpls.form;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.validation.CatalogItemCodeValidator;
import ru.weldalix.core.client.validation.NotEmptyCollectionValidator;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.validation.ValidationMessages;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.script.places.OtherCategories;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.shared.ReportTemplate;

public class ReportTemplateFormPresenter extends OkCancelPresenter<PropertyDialogDisplay>
        implements CallbackPresenter<ReportTemplate, ReportTemplate>
{
    @Inject
    @Named("textBox")
    HasProperties.Property<String> title;
    @Inject
    @Named("textBox")
    HasProperties.Property<String> code;
    @Inject
    @Named("textArea")
    HasProperties.Property<String> description;
    /**
     * Holds a collection of files, but onApply uses only its first element.
     */
    @Inject
    @Named("fileUpload")
    HasProperties.Property<Collection<DtObject>> templateFile;
    @Inject
    @Named("scriptInput")
    HasProperties.Property<String> script;

    
    /**
     * Collects the field/validator pairs registered in bindProperties; the no-argument validate()
     * in onApply checks them all.
     */
    @Inject
    Processor validation;

    @Inject
    CatalogItemCodeValidator codeValidator;
    @Inject
    private NotEmptyValidator notEmptyValidator;
    @Inject
    NotEmptyCollectionValidator<Collection<DtObject>> templateFileValidator;
    
    @Inject
    I18nUtil i18nUtil;
    @Inject
    ReportsMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    ValidationMessages validationMessages;
    
    AsyncCallback<ReportTemplate> saveCallback;
    /**
     * Null until init supplies an existing template, or after init with null for a new one;
     * onApply creates it in that case.
     */
    ReportTemplate template;
    
    public ReportTemplateFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(ReportTemplate template, AsyncCallback<ReportTemplate> saveCallback)
    {
        this.template = template;
        this.saveCallback = saveCallback;
    }
    
    @Override
    public void onApply()
    {
        // On failed validation nothing is changed and the callback is not called.
        if(!validation.validate())
        {
            return;
        }
        
        // A null template means the add case, built from the entered code; otherwise the existing
        // object is updated in place, so the caller's instance changes too.
        if(null == this.template)
        {
            this.template = new ReportTemplate(code.getValue());
        }
        else
        {
            this.template.setCode(code.getValue());
        }
        
        // Relies on the templateFile validator registered in bindProperties having passed, since
        // an empty collection would make next() throw.
        DtObject file = templateFile.getValue().iterator().next();
        this.template.setFileUuid(file.getUUID());
        this.template.setClientTemplateFile(file);
        this.i18nUtil.updateI18nObjectTitle(this.template, this.title.getValue());
        this.i18nUtil.updateI18nObjectDescription(this.template, this.description.getValue());
        // A blank or whitespace-only script, such as "  ", is stored as null instead of an empty
        // Script.
        Script scr = StringUtilities.isEmptyTrim(script.getValue()) ? null : new Script(script.getValue());
        this.template.setScript(scr);
        
        // Hands over the same template object that was just modified.
        this.saveCallback.onSuccess(template);
    }
    
    protected void bindProperties()
    {
        this.title.setCaption(this.cmessages.title());
        this.title.setValidationMarker(true);
        this.title.setMaxLength(255);
        this.validation.validate(title, this.notEmptyValidator);
        DebugIdBuilder.ensureDebugId(title, "title");
        this.getDisplay().add(this.title);

        this.code.setCaption(this.cmessages.code());
        this.code.setValidationMarker(true);
        this.code.setMaxLength(255);
        // The code uses the catalog item code validator instead of the plain non-empty check used
        // for the title.
        this.validation.validate(code, codeValidator);
        DebugIdBuilder.ensureDebugId(code, "code");
        this.getDisplay().add(this.code);

        this.description.setCaption(this.cmessages.description());
        DebugIdBuilder.ensureDebugId(description, "description");
        this.getDisplay().add(this.description);
        
        // The formatter is set only when the implementation is a PropertyBase; other
        // implementations keep their default display.
        if (templateFile instanceof PropertyBase)
        {
            ((PropertyBase)templateFile).setValueFormatter(ITitled.TITLE_JOINER);
        }
        this.templateFile.setCaption(this.cmessages.file());
        this.templateFile.setValidationMarker(true);
        this.templateFileValidator.setMessage(validationMessages.fileMustBeSelected());
        // Registered even when the field is not shown below, so a system template still needs a
        // file value for onApply to pass.
        this.validation.validate(templateFile, templateFileValidator);
        DebugIdBuilder.ensureDebugId(templateFile, "templateFile");
        
        this.script.setCaption(this.cmessages.script());
        DebugIdBuilder.ensureDebugId(script, "script");
        // Tags the script widget's element with a "category" attribute holding REPORT_TEMPLATE's
        // name in lower case.
        this.script.getValueWidget().asWidget().getElement().setAttribute("category", OtherCategories.REPORT_TEMPLATE.name().toLowerCase());
        
        // Системный шаблон нельзя изменить
        if(null == this.template || !this.template.isSystem())
        {
            // A null template counts as non-system, so the add form always shows both fields.
            this.getDisplay().add(this.templateFile);
            this.getDisplay().add(this.script);
        }
        
    }

    protected void fillProperties()
    {
        // Adding a template leaves every field at its empty default.
        if(null == template)
            return;
        
        code.setValue(template.getCode());
        title.setValue(i18nUtil.getLocalizedTitle(template));
        description.setValue(i18nUtil.getLocalizedDescription(template));
        // Wraps the single stored file in a list, because the property holds a collection.
        templateFile.setValue(Lists.newArrayList(template.getClientTemplateFile()));
        Script templateScript = template.getScript();
        // A template without a script shows an empty field, and onApply turns that back into null.
        script.setValue(templateScript != null ? templateScript.getBody() : null);
    }
    
    @Override
    protected void onBind()
    {
        // Fields are configured and added before values are filled. This lets subclass overrides
        // such as the edit form's run first, and the dialog is displayed only after the base
        // binding.
        this.bindProperties();
        this.fillProperties();
        super.onBind();
        this.getDisplay().display();
    }
}

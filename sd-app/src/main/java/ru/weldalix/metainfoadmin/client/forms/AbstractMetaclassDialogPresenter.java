/*
 * Base presenter for dialogs that create or edit a metaclass. prepareDialog lays out the fields
 * (parent type, title, code, description and an optional parent list). It also wires validation,
 * adds read-only generation-rule fields and, for client classes, a block of default service-call
 * parameters, then binds the presenter. onApply runs the validators and hands over to the
 * subclass's doSave, which can read getGenerationRules and getMetaClassProperties. formProperties
 * is shared state: the service-call block seeds it and onValuesChanged keeps it current as the
 * user picks agreement, service and case.
 */
package ru.weldalix.metainfoadmin.client.forms;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.admin.client.DefaultContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.content.ContentGinjector;
import ru.weldalix.core.client.content.sccase.SelectScCaseFormPart;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.CodeValidator;
import ru.weldalix.core.client.validation.MetainfoStringLengthValidator;
import ru.weldalix.core.client.validation.NamingRuleValidator;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.properties.FootedTextBoxProperty;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.GetNamingHelpAction;
import ru.weldalix.core.shared.dispatch.GetNamingHelpResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.settings.ScCaseFieldsOrderSettings;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;

public abstract class AbstractMetaclassDialogPresenter extends OkCancelPresenter<PropertyDialogDisplay> implements
                                                                                                      SelectScCaseFormPart.ValuesChangeHandler

{
    protected @Inject CommonMessages cmessages;
    /**
     * Dialog texts passed to the constructor, used for captions such as parent type, naming rule
     * and help.
     */
    final DialogMessages messages;
    @Inject Processor validation;
    @Inject MetainfoStringLengthValidator titleValidator;
    @Inject NamingRuleValidator numerationValidator;
    @Inject private NotEmptyValidator notEmptyValidator;
    @Inject protected CodeValidator codeValidator;

    @Inject MetainfoUtils metainfoUtils;
    @Inject AdminMetainfoServiceAsync metainfoService;
    @Inject MetainfoModificationServiceAsync metainfoModificationService;
    @Inject PropertiesGinjector properties;
    @Inject Dialogs dialog;
    @Inject DispatchAsync service;
    @Inject ContentGinjector.SelectScCaseFormPartFactory scCaseFormPartFactory;
    @Inject CommonHtmlTemplates htmlTemplates;
    @Inject MetainfoServiceSync metainfoServiceSync;
    @Inject Provider<FootedTextBoxProperty> footedTextBoxPropertyProvider;

    /**
     * Generation-rule fields keyed by attribute code ("title" or "number"); initGeneration adds a
     * field here only for attributes that use a rule or are composite.
     */
    Map<String, Property<String>> generationRules = new HashMap<String, Property<String>>();

    Property<String> titleProp;
    Property<String> codeProp;
    Property<String> descriptionProp;

    Property<String> parentClsProp;
    Property<String> parentTypeProp;
    /**
     * Created asynchronously in initMetaClassProperties; stays null for non-client classes or
     * until the metaclass load returns.
     */
    SelectScCaseFormPart scCaseFormPart;

    AsyncCallback<MetaClass> callback;
    /**
     * Live values for the default client agreement, service and service-call case, exposed to
     * subclasses through getMetaClassProperties.
     */
    MapProperties formProperties = new MapProperties();
    Property<String> captionFormCaseChange;

    @Inject
    public AbstractMetaclassDialogPresenter(PropertyDialogDisplay display, EventBus eventBus, DialogMessages messages)
    {
        super(display, eventBus);
        this.messages = messages;
    }

    public DispatchAsync getService()
    {
        return service;
    }

    @Override
    public void onApply()
    {
        // Any failing validator stops the save; doSave runs only when all registered checks pass.
        if(!validation.validate()) return;
        doSave();
    }

    /**
     * Called by the service-call form part. Old values are read before the puts so the comparison
     * sees the previous state. In case-first ordering a changed case refreshes agreements and
     * services; in agreement-first ordering a changed agreement or service refreshes the case.
     * Example: case-first, old case A, new case B gives refreshAgreementServices, while unchanged
     * values trigger nothing. Inside this method service is the parameter, not the dispatch field.
     */
    @Override
    public void onValuesChanged(DtObject agreement, DtObject service, ClassFqn objCase)
    {
        DtObject oldAgreement = (DtObject) formProperties.get("defaultClientAgreement");
        DtObject oldService = (DtObject) formProperties.get("defaultClientService");
        ClassFqn oldCase = (ClassFqn) formProperties.get("defaultServiceCallClassFqn");

        formProperties.put("defaultClientAgreement", agreement);
        formProperties.put("defaultClientService", service);
        formProperties.put("defaultServiceCallClassFqn", objCase);

        ScCaseFieldsOrderSettings order = scCaseFormPart.getOrderSettings();
        if(order.isCaseMain() && !Objects.equal(oldCase, objCase))
        {
            scCaseFormPart.onRefresh("refreshAgreementServices");
        }else if(order.isAgsMain() && (!Objects.equal(oldAgreement, agreement) || !Objects.equal(oldService, service)))
        {
            scCaseFormPart.onRefresh("refreshCase");
        }
    }

    protected abstract void doSave();

    /**
     * Copies the current text of each generation-rule field into a new map keyed by attribute
     * code, so later edits do not change the returned map.
     */
    protected Map<String, String> getGenerationRules()
    {
        Map<String, String> genRules = new HashMap<String, String>();
        for(Entry<String, Property<String>> rule : generationRules.entrySet())
        {
            genRules.put(rule.getKey(), rule.getValue().getValue());
        }
        return genRules;
    }

    /**
     * Returns the live formProperties map itself, so later value changes are visible through it.
     */
    protected IProperties getMetaClassProperties()
    {
        return formProperties;
    }
    
    protected <T> T getProperty(String name)
    {
        return null;
    }

    protected void init(AsyncCallback<MetaClass> callback)
    {
        this.callback = callback;
    }

    /**
     * Does nothing when the metaclass lacks the attribute. The field shows the generation rule
     * when the attribute uses one and its template otherwise; Boolean.TRUE.equals treats a null
     * flag as false.
     */
    protected void initGeneration(MetaClass metaClass, String code)
    {
        final Attribute attr = metaClass.getAttribute(code);
        if(null != attr)
        {
            // The title attribute gets the naming-rule caption; any other code gets the
            // numeration-rule caption.
            String caption =
                "title".equals(code) ? messages.namingRule(attr.getTitle()) : messages.numerationRule(attr.getTitle());

            FootedTextBoxProperty property = footedTextBoxPropertyProvider.get();
            property.setCaption(caption);
            property.getValueWidget().setFootedText(messages.help());
            property.ensureDebugId(code+".rule");
            property.setValidationMarker(true);
            property.setValue(Boolean.TRUE.equals(attr.isUseGenerationRule()) ? attr.getGenerationRule() : attr.getTemplate());
            property.setTemplates(htmlTemplates);
            // Blank or whitespace-only values are displayed as the common empty message.
            property.setValueFormatter(new Function<String, String>()
            {
                @Override
                public String apply(String input)
                {
                    if (StringUtilities.isEmptyTrim(input))
                    {
                        return cmessages.empty();
                    }
                    return input;
                }
            });
            // The field is read-only; its click handler opens the naming help for this attribute
            // instead.
            property.setDisable();
            property.getValueWidget().addClickHandler_2(new ClickHandler()
            {
                @Override
                public void onClick(ClickEvent event)
                {
                    onNamingHelp(attr);
                }
            });
            
            // The field is shown in every case, but it is tracked for getGenerationRules only when
            // the attribute uses a rule or is composite.
            if (Boolean.TRUE.equals(attr.isUseGenerationRule()) || Boolean.TRUE.equals(attr.isComposite()))
            {
                generationRules.put(code, property);
            }

            getDisplay().add(property);
        }
    }

    /**
     * Only classes listed as service-call client types get this block. It chains two async loads,
     * first the active service-call cases and then the service-call metaclass itself, and builds
     * scCaseFormPart only after both arrive.
     */
    protected void initMetaClassProperties(MetaClass metainfo)
    {
        if(!Constants.ServiceCall.CLIENT_TYPES.contains(metainfo.getFqn().fqnOfClass()))
            return;
        metainfoService.getMetaClasses(MetaClassFilters.and(MetaClassFilters.caseOf(Constants.ServiceCall.FQN),
            MetaClassFilters.isActive()), new BasicCallback<List<MetaClassLite>>(
            getDisplay())
        {
            @Override
            protected void handleSuccess(final List<MetaClassLite> cases)
            {
                // Here properties is still the injected PropertiesGinjector; the local
                // MapProperties declared below shadows it for the rest of this callback.
                captionFormCaseChange = properties.textProperty();
                getDisplay().add(captionFormCaseChange);
                captionFormCaseChange.setCaption(cmessages.serviceCallDefaultParameters() + ":");
                // group(true) is closed by group(false) in the inner callback, so everything added
                // between them, including the form part, lands in one group.
                getDisplay().group(true);
                // Initial values come from getProperty under the form's keys and are mirrored into
                // formProperties, so onValuesChanged can compare against them.
                MapProperties properties =
                    new MapProperties(CollectionUtils.map("agreement", getProperty("defaultClientAgreement"),
                        "service", getProperty("defaultClientService"),
                        "metaClass", getProperty("defaultServiceCallClassFqn")));

                formProperties.put("defaultClientAgreement", properties.get("agreement"));
                formProperties.put("defaultClientService", properties.get("service"));
                formProperties.put("defaultServiceCallClassFqn", properties.get("metaClass"));

                metainfoService.getMetaClass(Constants.ServiceCall.FQN, new BasicCallback<MetaClass>()
                {
                    @Override
                    protected void handleSuccess(MetaClass presentMetaclass)
                    {
                        Attribute caseAttr = presentMetaclass.getAttribute("metaClass");
                        // The edit presentation code of the service-call case attribute is passed
                        // to the form part through the properties map.
                        String editPrsCode = caseAttr.getEditPresentation().getCode();
                        properties.setProperty("casePresentCode", editPrsCode);
                        
                        scCaseFormPart = scCaseFormPartFactory.create(getDisplay(), new DefaultContext(
                                presentMetaclass), null, cases, properties);                        
                        // Registering this presenter sends later selection changes to
                        // onValuesChanged.
                        scCaseFormPart.setValuesChangeHandler(AbstractMetaclassDialogPresenter.this);
                        scCaseFormPart.usedAdminInterface();
                        scCaseFormPart.bindProperties();
                        getDisplay().group(false);
                    }
                });
            }

        });
    }

    /**
     * Asks the server for the naming help of this attribute and shows its units as an ordered HTML
     * list in an info dialog; each unit is HTML-escaped so its text appears literally.
     */
    protected void onNamingHelp(Attribute attr)
    {
        GetNamingHelpAction action = new GetNamingHelpAction(attr.getMetaClassLite().getFqn(), attr.getCode());

        getService().execute(action, new BasicCallback<GetNamingHelpResponse>()
        {
            @Override
            protected void handleSuccess(GetNamingHelpResponse response)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("<ol>");
                for (String unit : response.getUnits())
                {
                    sb.append("<li>").append(SafeHtmlUtils.htmlEscape(unit)).append("</li>");
                }
                sb.append("</ol>");
                dialog.info(messages.help(), sb.toString());
            }
        });
    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();

        // scCaseFormPart is null when the service-call block was never built or its loads had not
        // yet returned.
        if (null != scCaseFormPart)
        {
            scCaseFormPart.unbind();
        }
    }

    /**
     * withParent adds the parent-metaclass list; isClass false adds a read-only parent type
     * holding metainfo's title. Fields reach the display in the order they are added here.
     */
    protected void prepareDialog(boolean withParent, boolean isClass, MetaClass metainfo)
    {
        if(!isClass)
        {
            parentTypeProp = properties.textProperty();
            parentTypeProp.setCaption(messages.parentType());
            parentTypeProp.setValue(metainfo.getTitle());
            parentTypeProp.setDisable();
            getDisplay().add(parentTypeProp);
        }

        titleProp = properties.textBoxProperty();
        titleProp.setCaption(cmessages.title());
        titleProp.ensureDebugId("title");
        getDisplay().add(titleProp);

        codeProp = properties.textBoxProperty();
        codeProp.setCaption(cmessages.code());
        codeProp.ensureDebugId("code");
        getDisplay().add(codeProp);

        descriptionProp = properties.textAreaProperty();
        descriptionProp.setCaption(cmessages.description());
        descriptionProp.ensureDebugId("description");
        getDisplay().add(descriptionProp);

        if(withParent)
        {
            parentClsProp = properties.listBoxWithEmptyOptProperty();
            parentClsProp.setCaption(messages.parentMetaclass());
            parentClsProp.ensureDebugId("parentClsProp");

            getDisplay().add(parentClsProp);
            // Called right after the list is added to the display, so subclasses fill a list that
            // is already shown.
            setPossibleParentCls();
        }

        // Title is always checked as non-empty. When it is a TextBoxProperty its length is capped
        // by the box's maximum, otherwise titleValidator checks it at validation time.
        validation.validate(titleProp, notEmptyValidator);
        if(titleProp instanceof TextBoxProperty)
        {
            ((TextBoxProperty) titleProp).getValueWidget().setMaxLength(titleValidator.getMaxLength());
        }else
        {
            validation.validate(titleProp, titleValidator);
        }
        // Code input is limited to 14 characters only when codeProp is a text box.
        if(codeProp instanceof TextBoxProperty)
        {
            ((TextBoxProperty) codeProp).getValueWidget().setMaxLength(14);
        }
        titleProp.setValidationMarker(true);
        codeProp.setValidationMarker(true);
        // Root and File metaclasses get no generation fields. Metaclasses for which
        // Employee.FQN.isSomeClass holds skip the title rule but still get the number rule.
        if(!(Constants.Root.FQN.equals(metainfo.getFqn()) || Constants.File.FQN.equals(metainfo.getFqn())))
        {
            if(!Constants.Employee.FQN.isSomeClass(metainfo.getFqn()))
            {
                initGeneration(metainfo, "title");
                
            }
            initGeneration(metainfo, "number");
        }
        initMetaClassProperties(metainfo);
        // super.onBind runs last, after every field and validator is in place.
        super.onBind();
    }

    /**
     * Наполняет список parentClsProp возможными родительскими метаклассами
     */
    protected abstract void setPossibleParentCls();
}

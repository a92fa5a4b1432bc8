/*
 * Builds and keeps in step two linked form fields, a combined agreement/service picker and a case
 * (metaclass) picker, on a form reached through HasProperties. Binding is asynchronous: settings
 * load first, then a batch request fetches the cases that have client agreements and, if a service
 * is known, that service with its call cases. Once the agreement/service context's ready state
 * settles, the stored agreement/service is checked against the server's allowed list, the
 * agreement/service property is built and valued, and then the case widget is created. Selectable
 * cases are the non-removed possible cases, narrowed by the chosen item's call cases unless the
 * case field is main, and always intersected with the cases that have client agreements. Changes
 * in either field reach an optional ValuesChangeHandler, and the refresh entry points rebuild
 * fields by unregistering and rebinding them.
 */
package ru.weldalix.core.client.content.sccase;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.BrowserTabIdetifier;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryEdit;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.sccase.agrserv.context.AgreementServiceContext;
import ru.weldalix.core.client.content.sccase.agrserv.context.AgreementServiceContextHelper;
import ru.weldalix.core.client.content.sccase.agrserv.item.AgreementServiceItem;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.content.sccase.agrserv.property.AgreementServicePropertyFoldersTreeProvider;
import ru.weldalix.core.client.content.sccase.agrserv.property.AgreementServicePropertyListProvider;
import ru.weldalix.core.client.content.sccase.agrserv.property.AgreementServicePropertyProvider;
import ru.weldalix.core.client.content.sccase.agrserv.property.AgreementServicePropertyTreeListProvider;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.HasEnabledSynchronization;
import ru.weldalix.core.client.utils.RegistrationContainer;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.HasProperties.PropertyRegistration;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.shared.HasReadyState.ReadyCallback;
import ru.weldalix.core.shared.HasReadyState.SynchronizationCallbackRegistration;
import ru.weldalix.core.shared.ISTitled;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dispatch.GetCasesWithClientAgsAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsAction;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsChildsAction;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsListAction;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsListResponse;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsTreeListAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.settings.ScCaseFieldsOrderSettings;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.MetaClassLite.Status;

public class SelectScCaseFormPart
{
    /**
     * Handles a user pick in the agreement/service field: recomputes which case to report for the
     * new item, then puts focus back on the field's value widget after the current event finishes.
     */
    private class AgreementServiceValueChangeHandler implements ValueChangeHandler<IAgreementService>
    {
        @Override
        public void onValueChange(ValueChangeEvent<IAgreementService> event)
        {
            onAgreementServiceChanged(event.getValue());
            TabOrderHelper.setFocusDeffered(agreementServiceProperty.getValueWidget(), true);
        }
    }

    /**
     * Follows the case picker: stores the picked metaclass, notifies the values change handler,
     * and keeps the context's current case in step with the field.
     */
    private class CaseValueChangeHandler implements ValueChangeHandler<DtObject>
    {
        @Override
        public void onValueChange(ValueChangeEvent<DtObject> event)
        {
            // currentFqn is set before listeners run, so getMetaClassFqn already returns the new
            // case inside the handler; a cleared field gives null.
            currentFqn = event.getValue() != null ? event.getValue().getMetainfo() : null;
            onCaseOrAssociationChanged(currentFqn);
            // agreementServiceContext is null until bindProperties has run; the check skips the
            // context update in that state.
            if(null != agreementServiceContext)
            {
                agreementServiceContext.setCurrentCase(currentFqn);
            }
        }
    }

    /**
     * Keys accepted by onRefresh to choose which part of the form to rebuild; a null or unknown
     * key does nothing.
     */
    public static final String REFRESH_AGREEMENT_SERVICE = "refreshAgreementServices";
    public static final String REFRESH_CASE = "refreshCase";
    public static final String REFRESH_PROPERTIES = "refreshProperties";

    /**
     * Receives agreement, service and case after a change; the case arrives as null when the main
     * field of the pair is empty (see onCaseOrAssociationChanged).
     */
    public interface ValuesChangeHandler
    {
        /**
         * Вызывается при изменении любых входных пар.
         */
        public void onValuesChanged(@Nullable DtObject agreement, @Nullable DtObject service, ClassFqn fqn);
    }

    /**
     * Orders metaclasses by ITitled.COMPARATOR; the constructor uses it so possibleCases, and
     * every list derived from it, keeps that order.
     */
    private static final Ordering<ISTitled> order = Ordering.from(ITitled.COMPARATOR);
    @Inject
    protected DispatchAsync dispatch;
    @Inject
    protected CommonMessages messages;
    @Inject
    private NotNullValidator<IAgreementService> notNullValidator;
    @Inject
    private NotNullValidator<DtObject> notNullValidatorCase;
    @Inject
    protected WidgetResources widgetResources;
    @Inject
    protected RegistrationContainer handlerRegistrationContainer;
    @Inject
    protected MetainfoServiceAsync metainfoService;
    @Inject
    protected MetainfoServiceSync metainfoServiceSync;
    @Inject
    private Provider<AgreementServicePropertyFoldersTreeProvider> foldersTreeProvider;
    @Inject
    private Provider<AgreementServicePropertyListProvider> listProvider;
    @Inject
    private Provider<AgreementServicePropertyTreeListProvider> treeListProvider;
    @Inject
    private PresentationFactories prsFactories;
    @Inject
    private BrowserTabIdetifier tabIdetifier;
    @Inject
    protected AgreementServiceContextHelper helper;
    @Inject
    private PropertiesGinjector.PropertyCreator propertyCreator;

    /**
     * Provider picked by selectAgreementServicePP from the configured edit presentation; it
     * supplies the property and turns agreement/service pairs into items. These four fields stay
     * null until bindAgreementServiceProperty runs and are replaced on each rebind.
     */
    protected AgreementServicePropertyProvider agreementServicePP;
    protected Property<IAgreementService> agreementServiceProperty;
    protected PropertyRegistration<IAgreementService> agreementServicePR;
    protected SynchronizationCallbackRegistration agreementServiceCR;

    /**
     * Registrations of the case property in the display and in the context ready state;
     * unbindCaseProperty releases them before the property is rebuilt.
     */
    protected PropertyRegistration<DtObject> casePR;
    protected SynchronizationCallbackRegistration caseCR;

    protected HasProperties display;
    protected Context context;

    /**
     * Null when the form does not validate; then no not-null markers are set,
     * getFiltrationProperties returns null, and checkCurrentValueConform may show warnings
     * instead.
     */
    protected @CheckForNull Processor validation;
    /**
     * Fallback chosen by checkDefaultItem when the stored value is not allowed; an empty
     * AgreementServiceItem unless setDefaultItem replaces it.
     */
    @SuppressWarnings("unusable-by-js")
    private IAgreementService defaultItem = new AgreementServiceItem();
    /**
     * Case applied with defaultItem by checkDefaultItem, either when the matching item's call
     * cases contain it or when the server list is empty.
     */
    @SuppressWarnings("unusable-by-js")
    private ClassFqn defaultFqn = null;

    /**
     * Title-sorted after construction; setPossibleCases can replace it with an unsorted iterable.
     */
    protected Iterable<MetaClassLite> possibleCases;
    /**
     * Starts empty and is filled from GetCasesWithClientAgsAction; since getSelectableCases
     * intersects with it, no case is selectable until the server answers.
     */
    protected Set<ClassFqn> casesWithClientAgs = Sets.newHashSet();
    protected Set<ClassFqn> possibleCasesCase;
    protected ValuesChangeHandler valuesChangeHandler;
    protected IProperties properties;

    /**
     * Agreement and service read from the incoming properties. They serve as the getters' results
     * before the agreement/service property exists and as the starting selection; service is
     * swapped for the server copy that carries callCases once the batch request returns.
     */
    protected DtObject agreement;
    protected DtObject service;
    protected ClassFqn currentFqn;

    /**
     * Captured at construction and kept unchanged, unlike currentFqn and agreement;
     * initAgreementServiceAndCase reports initialCaseCode after the first bind.
     */
    protected ClassFqn initialCaseCode;
    protected DtObject initialAgreement;

    protected Property<DtObject> caseProperty;
    /**
     * Guards caseProperty: the widget-creation callback in bindCaseProperty is tied to it, and
     * getCaseProperty waits on it before handing the property out.
     */
    protected ReadyState casePropertyRS = new ReadyState(caseProperty);
    protected EventBus eventBus;
    protected String editPrsCode;

    /**
     * Set by usedAdminInterface and passed to the case presentation context under the "admin" key.
     */
    protected boolean adminInterface = false;

    /**
     * Client identifier sent with each server request here and stored in the context; may be null.
     */
    @CheckForNull
    protected String clientUUID;

    /**
     * Created by bindProperties; getOrderSettings, getReadyState and the code that uses them
     * dereference it, so bindProperties must run before them.
     */
    protected AgreementServiceContext agreementServiceContext;

    @Inject
    public SelectScCaseFormPart(@Assisted("display") HasProperties display, @Assisted("context") Context context,
            @Nullable @Assisted("validation") Processor validation,
            @Assisted("possibleCases") Iterable<MetaClassLite> possibleCases,
            @Assisted("properties") IProperties properties, EventBus eventBus)
    {
        this.display = display;
        this.context = context;
        this.eventBus = eventBus;

        this.validation = validation;
        // A null possibleCases becomes an empty set; otherwise a title-sorted copy is kept, so
        // later changes to the caller's iterable are not seen.
        this.possibleCases = possibleCases != null ? order.sortedCopy(possibleCases) : Collections.emptySet();
        // FQN set used by needSaveCase for membership checks.
        this.possibleCasesCase =
            Sets.newHashSet(Iterables.transform(this.possibleCases, MetaClassLite.FQN_EXTRACTOR));
        this.properties = properties;

        // Reads the keys "agreement", "service" and "metaClass"; missing keys leave the fields
        // null.
        this.agreement = (DtObject)properties.getProperty("agreement");
        this.service = (DtObject)properties.getProperty("service");
        this.currentFqn = (ClassFqn)properties.getProperty("metaClass");

        // editPrsCode names the edit presentation factory for the case widget; it comes from the
        // casePresentCode property, with the metaClass attribute's own edit presentation code
        // passed as the default.
        Attribute caseAttr = context.getMetainfo().getAttribute("metaClass");
        this.editPrsCode = properties.getProperty("casePresentCode", caseAttr.getEditPresentation()
                .getCode());

        this.initialCaseCode = (ClassFqn)properties.getProperty("metaClass");
        this.initialAgreement = (DtObject)properties.getProperty("agreement");
    }

    /**
     * Binds with a BasicCallback, so the caller gets no completion notice.
     */
    public void bindProperties()
    {
        bindProperties(new BasicCallback<Void>());
    }

    /**
     * Асинхронно загружает возможные значения услуг и формирует само свойство. При этом текущее значение услуги
     * может не соответствовать ограничениям на список возможных услуг
     */
    public void bindProperties(final AsyncCallback<Void> callback)
    {
        // A new context is created on every call, seeded with the possible cases' FQNs in their
        // current order.
        agreementServiceContext =
            new AgreementServiceContext().setPossibleCases(Lists.newArrayList(Iterables.transform(
                possibleCases, MetaClassLite.FQN_EXTRACTOR)));
        // Links the context's ready state to the form context's ready state, so the form's
        // readiness takes the agreement/service loading into account.
        agreementServiceContext.getReadyState().registerSynchronization(getContext().getReadyState());
        // Step one loads settings, which initScParameters stores in the context; its success
        // starts the batch request. Both callbacks are tied to the context ready state, which is
        // what the ready callback below waits for.
        initScParameters(new BasicCallback<SCParameters>(agreementServiceContext.getReadyState())
        {
            @Override
            protected void handleSuccess(SCParameters value)
            {
                initAgreementServiceContext();
            }
        });

        // Runs after the settings and batch results are in; only then can SC parameters and
        // casesWithClientAgs be read, so the properties are built here.
        agreementServiceContext.getReadyState().ready(new ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                onAgreementServiceContextReady();
                bindProperties(agreementServiceContext, callback);
            }
        });
    }

    /**
     * Before the property is bound this returns the agreement read from properties; afterwards it
     * reflects the selected item, or null when nothing is selected.
     */
    public DtObject getAgreement()
    {
        Property<IAgreementService> property = getAgreementServiceProperty();
        if(null == property)
        {
            return agreement;
        }
        IAgreementService item = property.getValue();
        return null != item ? item.getAgreement() : null;
    }

    public AgreementServiceContext getAgreementServiceContext()
    {
        return agreementServiceContext;
    }

    public Property<IAgreementService> getAgreementServiceProperty()
    {
        return agreementServiceProperty;
    }

    /**
     * Hands out caseProperty only once casePropertyRS is ready, so a caller never receives the
     * property while a widget is still being created.
     */
    public void getCaseProperty(final AsyncCallback<Property<DtObject>> callback)
    {
        casePropertyRS.ready(new ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                callback.onSuccess(caseProperty);
            }
        });
    }

    public Context getContext()
    {
        return context;
    }

    public ClassFqn getMetaClassFqn()
    {
        return currentFqn;
    }

    /**
     * Needs the SC parameters that initScParameters stores in the context.
     */
    public ScCaseFieldsOrderSettings getOrderSettings()
    {
        return agreementServiceContext.getScParameters().getOrderScSetting();
    }

    public ReadyState getReadyState()
    {
        return agreementServiceContext.getReadyState();
    }

    /**
     * Same rule as getAgreement: the stored service before binding, the selected item's service
     * afterwards.
     */
    public DtObject getService()
    {
        Property<IAgreementService> property = getAgreementServiceProperty();
        if(null == property)
        {
            return service;
        }
        IAgreementService item = property.getValue();
        return null != item ? item.getService() : null;
    }

    public ValuesChangeHandler getValuesChangeHandler()
    {
        return valuesChangeHandler;
    }

    /**
     * Uses the current selection and currentFqn as arguments.
     */
    public void onRefresh(String typeRefresh)
    {
        onRefresh(typeRefresh, getAgreement(), getService(), currentFqn);
    }

    /**
     * REFRESH_PROPERTIES revalidates and rebuilds both fields from the given values;
     * REFRESH_AGREEMENT_SERVICE rebuilds only the agreement/service field from its current value;
     * REFRESH_CASE rebuilds only the case field, with the provider's item for the given pair and
     * the stored currentFqn rather than metaclass.
     */
    public void onRefresh(String typeRefresh, DtObject agreement, DtObject service, ClassFqn metaclass)
    {
        if(typeRefresh == null)
        {
            return;
        }
        switch(typeRefresh)
        {
            case REFRESH_PROPERTIES:
                refreshProperties(agreement, service, metaclass);
                break;
            case REFRESH_AGREEMENT_SERVICE:
                refreshAgreementServiceProperty();
                break;
            case REFRESH_CASE:
                // Needs agreementServicePP, which exists only after bindAgreementServiceProperty
                // has run.
                refreshCase(agreementServicePP.getValue(agreement, service), currentFqn);
                break;
            default:
                break;
        }
    }

    public void setDefaultFqn(ClassFqn fqn)
    {
        this.defaultFqn = fqn;
    }

    public void setDefaultItem(IAgreementService item)
    {
        this.defaultItem = item;
    }

    /**
     * Updates the FQN set and the context together with the list; the context must already exist.
     * bindCaseProperty calls this with the current list to resync the context before creating the
     * widget.
     */
    public void setPossibleCases(Iterable<MetaClassLite> possibleCases)
    {
        this.possibleCases = possibleCases;
        this.possibleCasesCase =
            Sets.newHashSet(Iterables.transform(possibleCases, MetaClassLite.FQN_EXTRACTOR));
        agreementServiceContext.setPossibleCases(possibleCasesCase);
    }

    public void setValuesChangeHandler(ValuesChangeHandler valuesChangeHandler)
    {
        this.valuesChangeHandler = valuesChangeHandler;
    }

    /**
     * Releases every property and handler registered through the shared container, including both
     * fields' display registrations.
     */
    public void unbind()
    {
        handlerRegistrationContainer.unbindProperties();
        handlerRegistrationContainer.removeAll();
    }

    public void usedAdminInterface()
    {
        adminInterface = true;
    }

    /**
     * Hook for subclasses, called after the case property is configured and before it is added to
     * the display.
     */
    protected void afterBindCaseProperty()
    {
    }

    /**
     * Hook for subclasses, called after refreshCase settles the new case, with the value the case
     * field held before the rebuild.
     */
    protected void afterRefreshCase(DtObject oldValue)
    {
    }

    /**
     * Builds the agreement/service field: picks the provider, initialises it with the context,
     * captions it, adds the change handler and debug id, adds it to the display, adds not-null
     * validation when validation exists, ties its enabled state to the form context's ready state
     * and registers it for unbind. It runs at first bind and after each unbind, so every call
     * makes fresh registrations.
     */
    protected void bindAgreementServiceProperty(AgreementServiceContext agreementServiceContext)
    {
        agreementServicePP = selectAgreementServicePP(agreementServiceContext);

        agreementServicePP.init(agreementServiceContext);
        agreementServiceProperty = agreementServicePP.getProperty();
        agreementServiceProperty.setCaption(messages.agreementAndService());
        agreementServiceProperty
                .addValueChangeHandler(new SelectScCaseFormPart.AgreementServiceValueChangeHandler());
        DebugIdBuilder.ensureDebugId(agreementServiceProperty, "agreementServiceProperty");

        agreementServicePR = display.add(agreementServiceProperty);

        if(null != validation)
        {
            agreementServiceProperty.setValidationMarker(true);
            validation.validate(agreementServiceProperty, notNullValidator);
        }
        agreementServiceCR =
            context.getReadyState().registerSynchronization(new HasEnabledSynchronization(this,
                agreementServiceProperty));

        handlerRegistrationContainer.register(agreementServicePR);
        bindAgreementServicePropertyStyles();
    }

    protected void bindAgreementServicePropertyStyles()
    {
        agreementServiceProperty.getCaptionWidget().asWidget()
                .addStyleName(widgetResources.form().paddedBlock());
        agreementServiceProperty.getValueWidget().asWidget()
                .addStyleName(widgetResources.form().paddedBlock());
    }

    protected void bindCaseProperty(final AgreementServiceContext agreementServiceContext,
            final AsyncCallback<Void> callback)
    {
        // Caption falls back to the generic object type message when the context has no metainfo;
        // otherwise the metaClass attribute's title is used.
        final String objTypeTitle =
            getContext().getMetainfo() == null ? messages.objectType() : getContext().getMetainfo()
                    .getAttribute("metaClass").getTitle();
        Attribute caseAttr = context.getMetainfo().getAttribute("metaClass");
        PresentationFactoryEdit<DtObject, ?> editPrsFactory =
            prsFactories.getEditPresentationFactory(editPrsCode);
        // Re-applies the current possible cases so the context and FQN set match them before the
        // widget is created.
        setPossibleCases(possibleCases);
        PresentationContext presentContext = new PresentationContext(caseAttr);
        presentContext.setProperty("casePresentValue", currentFqn);
        // Permitted cases follow the current agreement/service value; before that property exists
        // this counts as no selection, which gives an empty set when the agreement/service field
        // is main.
        presentContext.setPermittedTypeFqns(getSelectableCases(agreementServiceProperty == null
                ? null
                : agreementServiceProperty.getValue()));
        presentContext.put("admin", adminInterface);

        // The widget arrives asynchronously. Because the callback is tied to casePropertyRS,
        // getCaseProperty callers wait until caseProperty is assigned below.
        editPrsFactory.createWidget(presentContext,
            new BasicCallback<HasValueOrThrow<DtObject>>(casePropertyRS)
            {
                @Override
                protected void handleSuccess(HasValueOrThrow<DtObject> widget)
                {
                    caseProperty = propertyCreator.create(messages.metaCase(), widget);

                    caseProperty.setCaption(objTypeTitle);
                    caseProperty.addValueChangeHandler(new SelectScCaseFormPart.CaseValueChangeHandler());
                    // Re-sets the widget's own value with events off, so the newly added change
                    // handler does not fire for the initial value.
                    caseProperty.setValue(caseProperty.getValue(), false);
                    DebugIdBuilder.ensureDebugId(caseProperty, "caseProperty");

                    if(null != validation)
                    {
                        caseProperty.setValidationMarker(true);
                        validation.validate(caseProperty, notNullValidatorCase);
                    }

                    bindCasePropertyStyles();
                    afterBindCaseProperty();

                    // Position is getPropertiesCount() - 1 + caseIndex from the order settings.
                    // Example: with 3 properties on the display and case index 1, the case
                    // property is inserted at 3; with index 0, at 2.
                    int index = agreementServiceContext.getScParameters().getOrderScSetting().getCaseIndex();
                    casePR = display.addProperty(caseProperty, display.getPropertiesCount() - 1 + index);
                    caseCR =
                        context.getReadyState().registerSynchronization(new HasEnabledSynchronization(this,
                            caseProperty));
                    handlerRegistrationContainer.register(casePR);

                    // Tab order is refreshed only after the case property is in the display, then
                    // binding completes.
                    eventBus.fireEvent(new UpdateTabOrderEvent(true));
                    callback.onSuccess(null);
                }
            });
    }

    protected void bindCasePropertyStyles()
    {
        caseProperty.getCaptionWidget().asWidget().addStyleName(widgetResources.form().paddedBlock());
        caseProperty.getValueWidget().asWidget().addStyleName(widgetResources.form().paddedBlock());
    }

    /**
     * Second phase of binding: checks the stored agreement/service with the server, builds the
     * agreement/service field and sets its value, then builds the case field and reports the
     * initial case. The caller's callback completes only when the case widget exists.
     */
    protected void bindProperties(final AgreementServiceContext agreementServiceContext,
            final AsyncCallback<Void> callback)
    {
        getToSelect(getCurrentItem(), new BasicCallback<IAgreementService>()
        {

            @Override
            public void handleSuccess(IAgreementService toSelect)
            {
                bindAgreementServiceProperty(agreementServiceContext);
                IAgreementService initialValue =
                    agreementServicePP.getValue(agreement, SelectScCaseFormPart.this.service);
                // When the server yields nothing to select, the provider's item for the stored
                // agreement and service is used even if it lies outside the allowed list.
                if(null == toSelect)
                {
                    toSelect = initialValue;
                }
                // initialValue is only checked for a warning; toSelect is what the field actually
                // shows.
                initAgreementServicePropertyValue(initialValue, toSelect);

                bindCaseProperty(agreementServiceContext, callback);
                // bindCaseProperty may still be creating its widget here;
                // onCaseOrAssociationChanged handles a null caseProperty.
                initAgreementServiceAndCase(agreementServiceProperty.getValue());
                eventBus.fireEvent(new UpdateTabOrderEvent(true));
            }

        });

    }

    /**
     * Applies only to forms without validation shown in a PropertyDialogDisplay: joins the
     * mismatch and empty-main-field messages, skipping empty ones, and shows them in the dialog's
     * attention area. When both are empty nothing is shown.
     */
    protected void checkCurrentValueConform(IAgreementService current)
    {
        if(validation == null && display instanceof PropertyDialogDisplay)
        {
            String msg1 = checkUnconformValue(current);
            String msg2 = checkEmptyMainField(agreement, currentFqn);
            String msg = StringUtilities.join(Lists.newArrayList(msg1, msg2), StringUtilities.SKIP_EMPTY_INSTANCE);
            if(!StringUtilities.isEmpty(msg))
            {
                msg = messages.mcDefParamsUncomformSCParamsWarnMessage(msg);
                PropertyDialogDisplay pdDisplay = (PropertyDialogDisplay)display;
                pdDisplay.getAttention().setText(msg);
                pdDisplay.getAttention().setVisible(true);
            }
        }
    }

    /**
     * Index 0 always asks for cases with client agreements; index 1 is added only when a service
     * is known and reloads it with system properties plus callCases, without attribute permission
     * checks. initAgreementServiceContext reads the results by these indexes.
     */
    protected ArrayList<Action<?>> getActions()
    {
        GetCasesWithClientAgsAction a1 = new GetCasesWithClientAgsAction(clientUUID);
        ArrayList<Action<?>> actions = Lists.newArrayList(a1);
        if(service != null)
        {
            GetDtObjectAction action = new GetDtObjectAction(service.getUUID());
            action.setProperties(DtoProperties.systemProperties().add("callCases"))
                    .setCheckAttrPermissions(false);
            actions.add(action);
        }
        return actions;
    }

    /*
     * Извлечь текущего выбранное значение соглашение/услуга
     */
    protected IAgreementService getCurrentItem()
    {
        // Returns null without an agreement; otherwise an item holding the agreement and the
        // service, which may be null.
        if(agreement == null)
        {
            return null;
        }
        if(service == null)
        {
            return new AgreementServiceItem(agreement, null);
        }
        return new AgreementServiceItem(agreement, service);
    }

    protected IProperties getFiltrationProperties()
    {
        // Filtration applies only when validation is on; otherwise the context gets null.
        return validation != null ? properties : null;
    }

    /**
     * Получить возможные варианты карточек. Под вопросом нужно ли смотреть здесь только на доступность определенных
     * услуг или же в принципе вся карточка (поле "Вид карточки") нужно ли в рамках создания запроса на обратный звонок
     * 
     * @param agreementServiceItem
     *            - выбранное соглашение/услуга
     */
    protected Set<ClassFqn> getSelectableCases(IAgreementService agreementServiceItem)
    {
        // With the agreement/service field main and nothing chosen, no case is selectable.
        // Otherwise each non-removed case is kept if the case field is main, or there are no call
        // cases, or the call cases list it. Example: possible A, B, C with C removed, call cases
        // {A}, client cases {A, B}: kept {A}, result {A}.
        Set<ClassFqn> selectableCases = Sets.newHashSet();
        if(getOrderSettings().isAgsMain() && agreementServiceItem == null)
        {
            return selectableCases;
        }
        Collection<ClassFqn> cases =
            agreementServiceItem != null ? agreementServiceItem.getCallCases() : null;
        for(MetaClassLite mc : possibleCases)
        {
            if(!Status.REMOVED.equals(mc.getStatus()))
            {
                if(getOrderSettings().isCaseMain() || null == cases || cases.contains(mc.getFqn()))
                {
                    selectableCases.add(mc.getFqn());
                }
            }
        }
        // A new set is returned because Sets.intersection gives a live view over both sets.
        return Sets.newHashSet(Sets.intersection(selectableCases, casesWithClientAgs));
    }

    /**
     * Проверить текущее выбранное значение соглашение/услуга и определить, то, что следует установить на содержимое
     * свойства. При этом само проперти еще не может быть не создано (НЕ ИСПОЛЬЗОВАТЬ {@link Property#setValue(Object)})
     */
    protected void getToSelect(final IAgreementService currentItem, final AsyncCallback<IAgreementService> callback)
    {
        // The server checks currentItem against the allowed list for the configured presentation.
        // If it is allowed, the same currentItem object is returned, with its service's callCases
        // filled from the server copy when missing; otherwise checkDefaultItem chooses from the
        // server's items, possibly returning null.
        dispatch.execute(createValidateSelectionAction(currentItem),
            new BasicCallback<GetPossibleAgreementsListResponse>(getReadyState())
            {
                @Override
                public void handleSuccess(GetPossibleAgreementsListResponse response)
                {
                    if(response.includesCurrentValue())
                    {
                        for(IAgreementService item : response.getItems())
                        {
                            // Items are matched by UUID; only the service's callCases property is
                            // copied and the rest of currentItem stays as it was.
                            if(item.getUUID().equals(currentItem.getUUID()))
                            {
                                if(null != currentItem.getService()
                                    && null == currentItem.getCallCases()
                                    && null != item.getCallCases())
                                {
                                    currentItem.getService().setProperty("callCases",
                                        item.getCallCases());
                                }
                            }
                        }
                        callback.onSuccess(currentItem);
                    }
                    else
                    {
                        callback.onSuccess(checkDefaultItem(response.getItems()));
                    }

                }
            });
    }

    /**
     * Reports the case captured at construction to the values change handler as the starting case.
     */
    protected void initAgreementServiceAndCase(IAgreementService item)
    {
        onCaseOrAssociationChanged(initialCaseCode);
    }

    protected void initAgreementServiceContext()
    {
        // Pushes client, current case, filtration properties and the case-main flag into the
        // context; needs the SC parameters loaded just before.
        updateAgreementServiceContext();
        final ArrayList<Action<?>> actions = getActions();

        // With ROLLBACK, an exception in any action rolls back the whole batch, so either all
        // results arrive or the failure path runs.
        dispatch.execute(new BatchAction(BatchAction.OnException.ROLLBACK, actions),
            new BasicCallback<BatchResult>(agreementServiceContext.getReadyState())
            {
                @Override
                protected void handleSuccess(BatchResult result)
                {
                    // Result 0 is the set of cases with client agreements. Result 1 exists only
                    // when getActions added the service request, and then replaces service with
                    // the server copy that carries callCases.
                    final SimpleResult<HashSet<ClassFqn>> r1 = (SimpleResult<HashSet<ClassFqn>>)result.getResult(0);
                    casesWithClientAgs = r1.get();
                    if(actions.size() >= 2)
                    {
                        if(result.getResult(1) instanceof GetDtObjectResponse)
                        {
                            GetDtObjectResponse r2 = (GetDtObjectResponse)result.getResult(1);
                            service = r2.getObj();
                        }
                    }

                    // Hook for subclasses, given the whole batch result after the known results
                    // are read.
                    initAgreementServiceContext(result);
                }
            });

    }

    protected void initAgreementServiceContext(BatchResult result)
    {
    }

    /**
     * The warning is based on the old item, while the field receives itemToSet.
     */
    protected void initAgreementServicePropertyValue(IAgreementService oldItem, IAgreementService itemToSet)
    {
        checkCurrentValueConform(oldItem);
        agreementServiceProperty.setValue(itemToSet);
    }

    protected void initScParameters(AsyncCallback<SCParameters> callback)
    {
        // Loads global settings; the decorator maps them to their SC parameters, stores those in
        // the context before passing them on, and ties the request to the context ready state.
        metainfoService.getSettings(new CallbackDecorator<Settings, SCParameters>(
                agreementServiceContext.getReadyState(), callback)
        {

            @Override
            protected SCParameters apply(Settings value)
            {
                SelectScCaseFormPart.this.agreementServiceContext.setScParameters(value.getScParameters());
                return value.getScParameters();
            }
        });
    }

    /*
     * Следует ли обрабатывать случай выбора карточки!
     */
    protected boolean needSaveCase(ClassFqn fqn, IAgreementService item)
    {
        // A case is kept only if it is among the possible cases and selectable for the item.
        // Example: case A is possible, the item's call cases are {B} and the case field is not
        // main, so A is dropped and the case is reported as null.
        return possibleCasesCase.contains(fqn) && getSelectableCases(item).contains(fqn);
    }

    protected boolean needSaveCase(IAgreementService item)
    {
        return needSaveCase(currentFqn, item);
    }

    /**
     * Reports currentFqn when it still fits the new item, otherwise null; currentFqn itself is
     * left unchanged here.
     */
    protected void onAgreementServiceChanged(IAgreementService item)
    {
        onCaseOrAssociationChanged(needSaveCase(item) ? currentFqn : null);
    }

    /**
     * Hook run after the context is ready and before the properties are built.
     */
    protected void onAgreementServiceContextReady()
    {
    }

    /**
     * Does nothing without a handler and needs the agreement/service property to exist. The case
     * is blanked when the main field is empty: agreement/service main with no item, or case main
     * with a built but empty case property.
     */
    protected void onCaseOrAssociationChanged(@Nullable ClassFqn newCase)
    {
        if(getValuesChangeHandler() != null)
        {
            IAgreementService item = agreementServiceProperty.getValue();
            DtObject agreement = item != null ? item.getAgreement() : null;
            DtObject service = item != null ? item.getService() : null;
            if(getOrderSettings().isAgsMain() && item == null
                || null != caseProperty && getOrderSettings().isCaseMain() && caseProperty.getValue() == null)
            {
                newCase = null;
            }
            getValuesChangeHandler().onValuesChanged(agreement, service, newCase);
        }
    }

    /**
     * Rebuilds only the agreement/service field; if it was never bound, a full bind runs instead.
     * Otherwise the context is reset (current case, client, noElementsToSelect false), the current
     * value is rechecked, the property is rebuilt with fresh client-agreement cases, and the
     * chosen value is set and reported if it changed.
     */
    protected void refreshAgreementServiceProperty()
    {
        if(agreementServiceProperty == null)
        {
            bindProperties();
            return;
        }

        final IAgreementService oldValue = agreementServiceProperty.getValue();
        agreementServiceContext.setCurrentCase(currentFqn);
        agreementServiceContext.setClientUuid(clientUUID);
        agreementServiceContext.setNoElementsToSelect(false);
        getToSelect(oldValue, new BasicCallback<IAgreementService>()
        {

            @Override
            public void handleSuccess(final IAgreementService toSelect)
            {
                refreshAgreementServiceProperty(new BasicCallback<Property<IAgreementService>>(context
                        .getReadyState())
                {
                    @Override
                    public void handleSuccess(Property<IAgreementService> property)
                    {
                        property.setValue(toSelect);
                        // getToSelect returns the very same object when the old value is allowed,
                        // so the reference test separates kept values from replacements; an equal
                        // but distinct item still counts as changed.
                        if(oldValue != toSelect)
                        {
                            onAgreementServiceChanged(property.getValue());
                        }
                        eventBus.fireEvent(new UpdateTabOrderEvent(false));
                    }
                });
            }
        });
    }

    /**
     * Reloads cases with client agreements, then unbinds and rebinds the agreement/service field
     * so the new property is built with them; the callback receives the new property.
     */
    protected void refreshAgreementServiceProperty(final AsyncCallback<Property<IAgreementService>> callback)
    {
        dispatch.execute(new GetCasesWithClientAgsAction(clientUUID),
            new BasicCallback<SimpleResult<HashSet<ClassFqn>>>()
            {
                @Override
                public void handleSuccess(SimpleResult<HashSet<ClassFqn>> result)
                {
                    unbindAgreementServiceProperty();
                    casesWithClientAgs = result.get();
                    bindAgreementServiceProperty(agreementServiceContext);
                    callback.onSuccess(agreementServiceProperty);
                }
            });

    }

    /**
     * Rebuilds the case field and restores fqn into it. It waits for any pending widget, builds
     * the new value from fqn, unbinds and rebinds, then waits for the new widget and sets the
     * value only when fqn is null or still allowed for newItem (or for the stored pair when
     * newItem is null). currentFqn then follows what the field holds.
     */
    protected void refreshCase(final IAgreementService newItem, final ClassFqn fqn)
    {
        getCaseProperty(new BasicCallback<Property<DtObject>>()
        {

            @Override
            public void handleSuccess(final Property<DtObject> property)
            {
                final DtObject oldValue = property != null ? property.getValue() : null;
                final DtObject returnValue;
                if(fqn != null)
                {
                    ClassFqn classFqn = fqn;
                    returnValue = new SimpleDtObject(classFqn.asString(), metainfoService.getMetaClassTitle(fqn), classFqn);
                }
                else
                {
                    returnValue = null;
                }
                unbindCaseProperty();
                bindCaseProperty(agreementServiceContext, new BasicCallback<Void>());
                // When there was no case property before, the rebuild still starts, but the value
                // and currentFqn are left as the new widget sets them.
                if(property == null)
                {
                    return;
                }
                getCaseProperty(new BasicCallback<Property<DtObject>>()
                {
                    @Override
                    public void handleSuccess(Property<DtObject> property)
                    {
                        if(returnValue == null
                            || needSaveCase(returnValue.getMetainfo(),
                                newItem == null ? getCurrentItem() : newItem))
                        {
                            // Setting with events on runs CaseValueChangeHandler, which updates
                            // currentFqn and the context and notifies the values change handler.
                            property.setValue(returnValue, true);
                        }
                        SelectScCaseFormPart.this.currentFqn =
                            property.getValue() != null ? property.getValue().getMetainfo() : null;
                        afterRefreshCase(oldValue);
                        eventBus.fireEvent(new UpdateTabOrderEvent(false));
                    }
                });
            }
        });
    }

    protected void refreshProperties()
    {
        refreshProperties(getAgreement(), getService(), currentFqn);
    }

    /**
     * Full refresh with explicit values; an unbound form gets a first bind instead. Otherwise
     * currentFqn and the context are reset, the provider's item for the pair is rechecked, the
     * agreement/service field is rebuilt and valued, and the case field is rebuilt for the
     * resulting item.
     */
    protected void refreshProperties(DtObject agreement, DtObject service, final ClassFqn fqn)
    {
        if(agreementServiceProperty == null)
        {
            bindProperties();
            return;
        }

        final IAgreementService oldValue = agreementServicePP.getValue(agreement, service);
        this.currentFqn = fqn;
        agreementServiceContext.setCurrentCase(currentFqn);
        agreementServiceContext.setClientUuid(clientUUID);
        agreementServiceContext.setNoElementsToSelect(false);
        getToSelect(oldValue, new BasicCallback<IAgreementService>()
        {

            @Override
            public void handleSuccess(final IAgreementService toSelect)
            {
                refreshAgreementServiceProperty(new BasicCallback<Property<IAgreementService>>(context
                        .getReadyState())
                {
                    @Override
                    public void handleSuccess(Property<IAgreementService> property)
                    {
                        // Uses equals, unlike the reference test in
                        // refreshAgreementServiceProperty; a null old value is set back as null
                        // without notifying anyone.
                        if(null == oldValue || oldValue.equals(toSelect))
                        {
                            property.setValue(oldValue);
                        }
                        else
                        {
                            property.setValue(toSelect);
                            onAgreementServiceChanged(toSelect);
                        }
                        refreshCase(property.getValue(), currentFqn);
                    }

                });
            }
        });
    }

    protected void registerHandler(final HandlerRegistration handlerRegistration)
    {
        handlerRegistrationContainer.registerHandler(handlerRegistration);
    }

    /**
     * Each step is guarded so this can run before the registrations exist; the property object
     * stays in its field until the next bind replaces it.
     */
    protected void unbindAgreementServiceProperty()
    {
        if(null != validation)
        {
            validation.unvalidate(agreementServiceProperty);
        }
        if(null != agreementServicePR)
        {
            agreementServicePR.unregister();
        }
        if(null != agreementServiceCR)
        {
            agreementServiceCR.unregister();
        }
    }

    /**
     * Same guarded release for the case field, so refreshCase can call it even if no case property
     * was built.
     */
    protected void unbindCaseProperty()
    {
        if(validation != null && caseProperty != null)
        {
            validation.unvalidate(caseProperty);
        }
        if(casePR != null)
        {
            casePR.unregister();
        }
        if(caseCR != null)
        {
            caseCR.unregister();
        }
    }

    /**
     * Needs SC parameters in the context for the case-main flag.
     */
    protected void updateAgreementServiceContext()
    {
        agreementServiceContext.setClientUuid(clientUUID);
        agreementServiceContext.setCurrentCase(currentFqn);
        agreementServiceContext.setFiltrationProperties(getFiltrationProperties());
        agreementServiceContext.setCaseMain(getOrderSettings().isCaseMain());
    }

    /**
     * Looks for the server item whose agreement and service equal defaultItem's; defaultFqn
     * becomes current only if that item's call cases contain it. With an empty list and a default
     * that has an agreement or service, defaultItem is returned with defaultFqn. Example: default
     * (X, no service), an item (X, no service) with call cases {A}, defaultFqn A: that item is
     * returned and currentFqn becomes A.
     */
    @SuppressWarnings("unusable-by-js")
    private IAgreementService checkDefaultItem(List<IAgreementService> items)
    {
        for(IAgreementService item : items)
        {
            if(ObjectUtils.equals(defaultItem.getAgreement(), item.getAgreement())
                && ObjectUtils.equals(defaultItem.getService(), item.getService()))
            {
                if(null != item.getCallCases() && item.getCallCases().contains(defaultFqn))
                {
                    this.currentFqn = defaultFqn;
                }
                return item;
            }
        }
        if(items.isEmpty() && (null != defaultItem.getAgreement() || null != defaultItem.getService()))
        {
            this.currentFqn = defaultFqn;
            return defaultItem;
        }
        return null;
    }

    /**
     * A warning names the missing field only when the main field of the pair is unset while the
     * other is set: case main with an agreement but no case names the case; agreement/service main
     * with a case but no agreement names agreement and service. Otherwise the result is empty.
     */
    private String checkEmptyMainField(DtObject currentAgreement, ClassFqn currentCase)
    {
        ScCaseFieldsOrderSettings setting = agreementServiceContext.getScParameters().getOrderScSetting();
        if(setting.isCaseMain() && currentAgreement != null)
        {
            String message = "";
            if(currentCase == null)
            {
                message =
                    messages.mcDefParamsUncomformSCParamsWarnMessageOrder(messages.metaCase());

            }

            return message;
        }
        else if(setting.isAgsMain() && currentCase != null)
        {
            String message = "";
            if(currentAgreement == null)
            {
                message =
                    messages.mcDefParamsUncomformSCParamsWarnMessageOrder(messages.agreementAndService());
            }
            return message;
        }
        return "";
    }

    /**
     * Uses the helper's conformity test against the context; when the item does not conform, the
     * message chosen depends on whether it has a service.
     */
    private String checkUnconformValue(IAgreementService current)
    {
        if(!helper.isConform(agreementServiceContext, current))
        {
            return current.getService() != null
                ? messages.mcDefParamsUncomformSCParamsWarnMessageAgreement() : messages
                        .mcDefParamsUncomformSCParamsWarnMessageService();
        }
        return "";
    }

    /**
     * Сформировать действие для проверки результата
     */
    private GetPossibleAgreementsAction<GetPossibleAgreementsListResponse> createValidateSelectionAction(
            IAgreementService currentItem)
    {
        // The action class follows the configured edit presentation, matching
        // selectAgreementServicePP. Each carries client, filtration properties, possible cases,
        // the browser tab id and the current item; any other presentation value throws
        // IllegalArgumentException.
        IProperties filtrationProperties = agreementServiceContext.getFiltrationProperties();
        List<ClassFqn> possibleCases = agreementServiceContext.getPossibleCases();
        String actionUuid = tabIdetifier.getTabId();
        switch(agreementServiceContext.getScParameters().getAgreementServiceEditPrs())
        {
            case TreeList:
                return new GetPossibleAgreementsTreeListAction(clientUUID, filtrationProperties,
                        possibleCases, actionUuid, currentItem);
            case List:
                return new GetPossibleAgreementsListAction(clientUUID, filtrationProperties, possibleCases,
                        actionUuid, currentItem);
            case FoldersTree:
                return new GetPossibleAgreementsChildsAction(clientUUID, filtrationProperties,
                        possibleCases, actionUuid, currentItem);
        }
        throw new IllegalArgumentException();
    }

    private AgreementServicePropertyProvider selectAgreementServicePP(
            AgreementServiceContext agreementServiceContext)
    {
        // Each call asks the injected provider again, so every rebind gets the provider it returns
        // for the configured presentation.
        switch(agreementServiceContext.getScParameters().getAgreementServiceEditPrs())
        {
            case TreeList:
                return treeListProvider.get();
            case List:
                return listProvider.get();
            case FoldersTree:
                return foldersTreeProvider.get();
        }
        throw new IllegalArgumentException();
    }

}

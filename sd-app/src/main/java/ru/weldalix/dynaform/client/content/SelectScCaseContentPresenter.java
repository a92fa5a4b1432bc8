/*
 * Keeps a dynamic form's agreement/service and case fields in step with the form object and with
 * the client field. Two paths feed one routine: the form part reports a new selection through
 * onValuesChanged, and a FieldChangedEvent for the client attribute runs onClientChanged. Both
 * build a ChangedValues of old and new agreement, service and case and pass it to valuesChanged.
 * That routine rewrites the client link name, clears mass-problem links, fires field events on
 * both event buses, may fire a CaseChangedEvent and then refreshes the form part. The form part
 * exists only between onBind and onUnbind, and onBind requires a non-null context object.
 */
package ru.weldalix.dynaform.client.content;

import com.google.common.base.Objects;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;

import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.sccase.SelectScCaseFormPart;
import ru.weldalix.core.client.content.sccase.agrserv.item.AgreementServiceItem;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.core.shared.settings.ScCaseFieldsOrderSettings;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.events.CaseChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedHandler;
import ru.weldalix.dynaform.client.events.ValidateEvent;
import ru.weldalix.dynaform.client.events.ValidateHandler;
import ru.weldalix.dynaform.client.toolbar.multi.add.bo.sc.ServiceCallHelper;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.SelectScCase;

/**
 * Содержит в себе дин.форму с полем выбора соглашения/услуги и обращением
 * 
 */
public class SelectScCaseContentPresenter
        extends AbstractContentPresenter<SelectScCaseContentDisplay, SelectScCase, FormContext>
        implements ValidateHandler, SelectScCaseFormPart.ValuesChangeHandler
{
    /**
     * Snapshot of one change, built by onValuesChanged or onClientChanged and read by
     * valuesChanged and isChangeCase; changeClient is true only for client changes, which makes
     * the form part refresh with "refreshProperties".
     */
    private class ChangedValues
    {
        private ClassFqn newCase;
        private DtObject newAgreement;
        private DtObject newService;
        private ClassFqn oldCase;
        private DtObject oldAgreement;
        private DtObject oldService;
        private boolean changeClient;

        public ChangedValues(boolean changeClient)
        {
            this.changeClient = changeClient;
        }

        /**
         * Both setters return this so a filled snapshot can be returned in one expression, as
         * onClientChanged does with setNewValues.
         */
        public ChangedValues setNewValues(DtObject newAgreement, DtObject newService, ClassFqn newCase)
        {
            this.newAgreement = newAgreement;
            this.newService = newService;
            this.newCase = newCase;
            return this;
        }

        public ChangedValues setOldValues(DtObject oldAgreement, DtObject oldService, ClassFqn oldCase)
        {
            this.oldAgreement = oldAgreement;
            this.oldService = oldService;
            this.oldCase = oldCase;
            return this;
        }
    }

    @Inject
    private DynaformContentGinModule.SelectScCaseDynaFormPartFactory scCaseDynaFormPartFactory;
    @Inject
    private Processor validation;
    @Inject
    private MetainfoUtils metainfoUtils;
    @Inject
    private MetainfoServiceSync metainfoServiceSync;
    @Inject
    protected MetainfoServiceAsync metainfoServiceAsync;
    @Inject
    private ServiceCallHelper serviceCallHelper;
    /**
     * Created in onBind; the handlers registered there and every method they reach assume it is
     * already set.
     */
    private SelectScCaseDynaFormPart formPart;

    @Inject
    public SelectScCaseContentPresenter(SelectScCaseContentDisplay display,
        EventBus eventBus)
    {
        super(display, eventBus, "SelectScCase");
    }

    /**
     * Cancels the event only when this content is visible and the event belongs to the same form
     * context, so a hidden content or one from another form never blocks the submission.
     */
    @Override
    public void onValidate(ValidateEvent e)
    {
        if (getDisplay().asWidget().isVisible() && ObjectUtils.equals(context, e.getContext()))
        {
            if (!validation.validate())
            {
                e.cancel();
            }
        }
    }

    @Override
    public void onValuesChanged(@Nullable DtObject agreement, @Nullable DtObject service, ClassFqn newCase)
    {
        // Old values are read before the setProperty calls below overwrite them; the old case
        // comes from the context metainfo, not from the object's metaClass property.
        DtObject object = getContext().getObject();
        DtObject oldAgreement = null == object ? null : (DtObject) object.getProperty("agreement");
        DtObject oldService = null == object ? null : (DtObject) object.getProperty("service");
        ClassFqn oldCase = getContext().getMetainfo().getFqn();
        setProperty("agreement", agreement);
        setProperty("service", service);
        setProperty("metaClass", newCase);
        // false marks a selection made in the form part itself, so valuesChanged starts with a
        // null refresh type.
        ChangedValues changedValues = new ChangedValues(false);
        changedValues.setNewValues(agreement, service, newCase);
        changedValues.setOldValues(oldAgreement, oldService, oldCase);
        valuesChanged(changedValues);
    }

    @Override
    public void refreshDisplay()
    {
    }

    /** {@inheritDoc} */
    @Override
    protected void onBind()
    {
        registerAttributes();
        DtObject object = getContext().getObject();
        // Fails fast when there is no form object, since the form part, the client handler and
        // every later getProperty/setProperty depend on it.
        CommonUtils.assertObjectNotNull(object);
        formPart = scCaseDynaFormPartFactory.create(getDisplay(), getContext(), validation,
            getContext().getPossibleClasses(), object);
        addHandler(ValidateEvent.getType(), this);
        formPart.setValuesChangeHandler(this);
        formPart.bindProperties();
        // Looked up once at bind time; the handler below compares each event against this
        // attribute and returns early for any other field.
        final Attribute clientAttribute = getContext().getMetainfo().getAttribute("client");
        addContextHandler(FieldChangedEvent.getType(), new FieldChangedHandler()
        {
            @Override
            public void onFieldChanged(FieldChangedEvent e)
            {
                if (!e.isApplicable(
                    context, content, null, clientAttribute))
                {
                    return;
                }
                // A client change goes through the same valuesChanged routine as a selection, but
                // with changeClient set, so the form part is always refreshed with
                // "refreshProperties".
                ChangedValues changedValues = onClientChanged(object);
                valuesChanged(changedValues);
            }
        });
        getDisplay().setCaptionVisible(getContent().isShowCaption());
        getDisplay().setCaption(metainfoUtils.getLocalizedValue(getContent().getCaption()));
    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        formPart.unbind();
    }

    protected void registerAttributes()
    {
        getContext().registerAttribute(getAttribute("agreement"), getAttribute("service"),
            getAttribute("metaClass"));
    }

    /**
     * Fires the same event on the presenter's bus and on the form context's bus, so listeners
     * registered on either one receive it.
     */
    private void fireChangeEvent(String name)
    {
        FieldChangedEvent changeEvent = new FieldChangedEvent(getAttribute(name), getContext(), getContent());
        eventBus.fireEvent(changeEvent);
        getContext().getEventBus().fireEvent(changeEvent);
    }

    private Attribute getAttribute(String name)
    {
        return getContext().getMetainfo().getAttribute(name);
    }

    /**
     * Unchecked cast: the caller's target type decides T, so a property of another type fails with
     * ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    private <T> T getProperty(String name)
    {
        DtObject object = getContext().getObject();
        CommonUtils.assertObjectNotNull(object);
        return (T) object.getProperty(name);
    }

    /** Требуется ли изменить тип фрмы при изменении дела */
    private boolean isChangeCase(ChangedValues changedValues)
    {
        // A case change counts only when the case differs and either the case is the main field,
        // an agreement is selected, or the case was cleared. Example: old case A, new case B, case
        // not main, no agreement gives false, so no CaseChangedEvent; the same values with an
        // agreement set give true.
        ScCaseFieldsOrderSettings orderSettings = formPart.getOrderSettings();
        boolean isCaseChanged = !Objects.equal(changedValues.oldCase, changedValues.newCase);
        boolean isAgreementFilled = changedValues.newAgreement != null;
        return isCaseChanged && (orderSettings.isCaseMain() || isAgreementFilled || changedValues.newCase == null);
    }

    /**
     * Reads the new client from the object captured in onBind and records the current agreement,
     * service and case as old values. It then either clears all three when there is no client, or
     * fills the client slots, applies the default agreement and lets updateValues choose what to
     * keep; the returned snapshot already holds the new values.
     */
    private ChangedValues onClientChanged(DtObject object)
    {
        DtObject newClient = object.getProperty("client");
        // The form part gets the new client first, because its agreement/service setup and refresh
        // take a different path when the UUID is null.
        formPart.setClientUUID(null == newClient ? null : newClient.getUUID());
        DtObject oldObject = getContext().getObject();
        DtObject oldAgreement = null == oldObject ? null : (DtObject) oldObject.getProperty("agreement");
        DtObject oldService = null == oldObject ? null : (DtObject) oldObject.getProperty("service");
        ClassFqn oldCase = context.getMetainfo().getFqn();

        ChangedValues cv = new ChangedValues(true);
        cv.setOldValues(oldAgreement, oldService, oldCase);
        // With no client the three fields are emptied on the object and reported as all-null new
        // values.
        if (null == newClient)
        {
            oldObject.setProperty("agreement", null);
            oldObject.setProperty("service", null);
            oldObject.setProperty("metaClass", null);
            return cv.setNewValues(null, null, null);
        }
        setClientInfo(newClient);
        // The client's metaclass is fetched synchronously and handed to the helper with true;
        // updateValues then reads back whatever agreement, service and case the object holds
        // afterwards.
        serviceCallHelper.updateDefaultAgreement(getContext(), metainfoServiceSync.getMetaClass(newClient.getMetaClass()), true);
        updateValues(cv);
        return cv;
    }

    /**
     * Spreads the client over the employee, team and OU slots: a team or an OU fills only its own
     * slot. Any other client is the employee, and a tree object's parent becomes the team when it
     * is a team and the OU otherwise. Example: an employee whose parent is a team gives (employee,
     * team, null).
     */
    private void setClientInfo(DtObject client)
    {
        ClassFqn clientFqn = client.getMetaClass().fqnOfClass();
        if (Constants.Team.FQN.equals(clientFqn))
        {
            updateClient(null, client, null);
        }
        else if (Constants.OU.FQN.equals(clientFqn))
        {
            updateClient(null, null, client);
        }
        else
        {
            if (client instanceof TreeDtObject)
            {
                DtObject parent = ((TreeDtObject) client).getParent();
                ClassFqn parentFqn = parent.getMetaClass().fqnOfClass();
                if (Constants.Team.FQN.equals(parentFqn))
                {
                    updateClient(client, parent, null);
                }
                else
                {
                    updateClient(client, null, parent);
                }
            }
            else
            {
                updateClient(client, null, null);
            }
        }
    }

    /**
     * Builds "client / agreement / service" from titles, skipping missing parts, e.g. "C / S" when
     * only a service is set, or an empty string when there is no client; the change event fires in
     * both cases.
     */
    private void setClientLinkName()
    {
        DtObject agreement = getProperty("agreement");
        DtObject service = getProperty("service");
        DtObject client = getProperty("client");
        if (null == client)
        {
            setProperty("clientLinkName", "");
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            sb.append(client.getTitle());
            if (agreement != null)
            {
                sb.append(" / ").append(agreement.getTitle());
            }
            if (service != null)
            {
                sb.append(" / ").append(service.getTitle());
            }
            
            setProperty("clientLinkName", sb.toString());
        }
        fireChangeEvent("clientLinkName");
    }

    private void setProperty(String name, @Nullable Object value)
    {
        DtObject object = getContext().getObject();
        CommonUtils.assertObjectNotNull(object);
        object.setProperty(name, value);
    }

    /**
     * All three slots are written on each call, so a slot not passed is set to null and its change
     * event still fires.
     */
    private void updateClient(IUUIDIdentifiable employee, IUUIDIdentifiable team, IUUIDIdentifiable ou)
    {
        updateClientAggregate("clientEmployee", employee);
        updateClientAggregate("clientTeam", team);
        updateClientAggregate("clientOU", ou);
    }

    /**
     * Writes the slot on the form object, announces it, then mirrors the stored value into the
     * agreement/service filtration properties so the selection lists are filtered by the same
     * client aggregate.
     */
    private void updateClientAggregate(String code, IUUIDIdentifiable object)
    {
        setProperty(code, object);
        fireChangeEvent(code);
        formPart.getAgreementServiceContext().getFiltrationProperties().setProperty(code, getProperty(code));
    }
    
    /**
     * Runs after the default agreement update: the values now in the object become form-part
     * defaults, while any previously chosen agreement or service, and a still-allowed specific
     * case, are restored. Example: old agreement A1 and default A2 give the default item (A2,
     * service) while the object keeps A1.
     */
    private void updateValues(ChangedValues cv)
    {
        DtObject newAgreement = null;
        DtObject newService = null;
        ClassFqn newCase = null;
        DtObject newObject = getContext().getObject();
        newService =  getProperty("service");
        newAgreement = getProperty("agreement");
        newCase = getProperty("metaClass");
        Set<ClassFqn> possibleCases = Sets.newHashSet(Collections2.transform(
            context.getPossibleClasses(), MetaClassLite.FQN_EXTRACTOR));
        
        // If either old value exists, both are restored together, even when one of them is null.
        if (null != cv.oldService || null != cv.oldAgreement)
        {
            formPart.setDefaultItem(new AgreementServiceItem(newAgreement, newService));
            newAgreement = cv.oldAgreement;
            newService = cv.oldService;
        }
        // Compared by value with the base service call class; the old case is kept only if the
        // form still allows it.
        if (!Constants.ServiceCall.FQN.equals(cv.oldCase) && cv.oldCase != null &&
            possibleCases.contains(cv.oldCase))
        {
            formPart.setDefaultFqn(newCase);
            newCase = cv.oldCase;
        }
        
        newObject.setProperty("agreement", newAgreement);
        newObject.setProperty("service", newService);
        newObject.setProperty("metaClass", newCase);
        
        cv.setNewValues(newAgreement, newService, newCase);
    }
    
    private void valuesChanged(ChangedValues changedValues)
    {
        ScCaseFieldsOrderSettings orderSettings = formPart.getOrderSettings();
        // The refresh type starts as "refreshProperties" for client changes and null otherwise; it
        // becomes "refreshCase" only for a non-client change that alters the agreement or service
        // while they are the main field.
        String typeRefreshFromPart = changedValues.changeClient ? "refreshProperties" : null;

        setClientLinkName();
        // Any change drops the mass-problem links; their events fire only when there was a master
        // or a non-empty set of slaves.
        if (null != getProperty("masterMassProblem"))
        {
            setProperty("masterMassProblem", null);
            fireChangeEvent("masterMassProblem");
        }
        if (!ObjectUtils.isEmpty((Object) getProperty("massProblemSlaves")))
        {
            setProperty("massProblemSlaves", Sets.newHashSet());
            fireChangeEvent("massProblemSlaves");
        }
        // When neither agreement nor service changed, they are only marked as changed in the
        // context and no field events fire for them.
        if (Objects.equal(changedValues.oldAgreement, changedValues.newAgreement)
            && Objects.equal(changedValues.oldService, changedValues.newService))
        {
            context.setAttributeChanged(getAttribute("agreement"));
            context.setAttributeChanged(getAttribute("service"));
        }
        else
        {
            if (orderSettings.isAgsMain())
            {
                typeRefreshFromPart = changedValues.changeClient ? "refreshProperties": "refreshCase";
            }
            fireChangeEvent("agreement");
            fireChangeEvent("service");
        }
        if (isChangeCase(changedValues))
        {
            ClassFqn newCase = changedValues.newCase;
            CaseChangedEvent event = new CaseChangedEvent(newCase);
            eventBus.fireEvent(event);
            getContext().getEventBus().fireEvent(event);
            fireChangeEvent("metaClass");
        }
        
        // Filtration properties are taken from the object after all events have fired, so the
        // refresh below sees the final client, agreement and service.
        formPart.getAgreementServiceContext().getFiltrationProperties().setProperty("client", getProperty("client"));
        formPart.getAgreementServiceContext().getFiltrationProperties().setProperty("agreement", getProperty("agreement"));
        formPart.getAgreementServiceContext().getFiltrationProperties().setProperty("service", getProperty("service"));
        
        formPart.onRefresh(typeRefreshFromPart, changedValues.newAgreement, changedValues.newService, changedValues.newCase);
    }
}

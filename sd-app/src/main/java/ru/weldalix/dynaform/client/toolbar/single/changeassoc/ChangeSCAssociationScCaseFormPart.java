/*
 * Builds the case part of the form that changes a request's association. It shows the initial case
 * as a disabled text field and, when the change-type permission flag is set, lets the superclass
 * bind an editable case selector. When the agreement or service changes, it writes service and
 * agreement into the form context and picks a case among the selectable ones: the current case,
 * else the initial one, else none. It then refreshes the case and shows or clears an attention
 * message. Case changes go out on the event bus as CaseChangedEvent, and onValidate runs the
 * validator only for events carrying this part's own context.
 */
package ru.weldalix.dynaform.client.toolbar.single.changeassoc;

import com.google.common.base.Objects;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.content.sccase.agrserv.context.AgreementServiceContext;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsResponseBase;
import ru.weldalix.core.shared.dispatch.GetPossibleCasesChangeAssociationAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.content.SelectScCaseDynaFormPart;
import ru.weldalix.dynaform.client.events.CaseChangedEvent;
import ru.weldalix.dynaform.client.events.ValidateEvent;
import ru.weldalix.dynaform.client.events.ValidateHandler;
import ru.weldalix.dynaform.client.toolbar.edit.EditToolsMessages;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Часть формы изменения привязки запроса: показывает текущий тип запроса
 * и, при наличии прав, позволяет выбрать новый.
 */

public class ChangeSCAssociationScCaseFormPart extends SelectScCaseDynaFormPart implements ValidateHandler
{
    /**
     * Read-only field showing the title of the initial case; it is re-added to the display on each
     * bindCaseProperty call.
     */
    @Inject
    @Named("textBox")
    private HasProperties.Property<String> oldCaseProperty;

    /**
     * Registration of oldCaseProperty in the display, kept so that a rebind can remove the
     * previous field before adding a new one.
     */
    private HasProperties.PropertyRegistration<String> oldCasePR;
    
    /**
     * Used synchronously to read the metaClass attribute title for the attention message.
     */
    @Inject
    private MetainfoServiceSync metainfoServiceSync;

    @Inject
    private MetainfoServiceAsync metainfoService;

    private final FormDisplay formDisplay;
    
    @Inject
    private EditToolsMessages     editToolsMessages;
    
    /**
     * When false, no selector is bound, no change handler is added and onAgreementServiceChanged
     * stops after writing service and agreement.
     */
    private final boolean hasChangeTypePermission;
    
    @Override
    public FormContext getContext()
    {
        // The cast holds because the constructor only accepts a FormContext as context.
        return (FormContext)context;
    }

    /**
     * Получает объект изменения ассоциации из контекста формы с проверкой.
     * @param context - контекст формы.
     * @return объект изменения ассоциации из контекста формы с проверкой.
     */
    private static DtObject getObjectFromContextSafe(FormContext context)
    {
        DtObject object = context.getObject();
        // Fails before the superclass constructor receives the object, so a context without an
        // object never builds this part.
        CommonUtils.assertObjectNotNull(object);

        return object;
    }
    @Inject
    public ChangeSCAssociationScCaseFormPart(
            @Assisted("display") HasProperties display,
            @Assisted FormDisplay formDisplay,
            @Assisted("context") FormContext context,
            @Nullable @Assisted("validation") Processor validation,
            @Assisted("hasChangeTypePermission") boolean hasChangeTypePermission,
            EventBus eventBus)
    {
        // The helper is static because instance methods cannot be called inside the super(...)
        // argument list.
        super(display, context, validation, Lists.newArrayList(),getObjectFromContextSafe(context), eventBus);
        this.hasChangeTypePermission = hasChangeTypePermission;
        this.formDisplay = formDisplay;
    }

    public ClassFqn getCurrentFqn()
    {
        return currentFqn;
    }

    public boolean isCaseChanged()
    {
        // Compares the selected case with the case the form started from.
        return !ObjectUtils.equals(currentFqn, initialCaseCode);
    }

    @Override
    public void onValidate(ValidateEvent e)
    {
        // Other forms may publish ValidateEvent on the same bus, so only events for this context
        // are checked.
        if (ObjectUtils.equals(context, e.getContext())) {
            // Without a validator there is nothing to check, so validation is not cancelled.
            if (null != validation && !validation.validate()) {
                e.cancel();
            }
        }
    }

    @Override
    protected void afterBindCaseProperty()
    {
        if (hasChangeTypePermission)
        {
            caseProperty.setCaption(messages.newType());
            caseProperty.addValueChangeHandler(new ValueChangeHandler<DtObject>()
            {
                @Override
                public void onValueChange(ValueChangeEvent<DtObject> event)
                {
                    // Clearing the selection fires the event with a null case.
                    eventBus.fireEvent(new CaseChangedEvent(null != event.getValue() ? event.getValue().getMetaClass() : null));
                }
            });
        }
    }

    @Override
    protected void afterRefreshCase(DtObject oldValue)
    {
        DtObject newValue = caseProperty.getValue();
        // currentFqn is updated on every refresh, but the event is fired only when the selected
        // value actually changed.
        currentFqn = null != newValue ? newValue.getMetaClass() : null;
        if(!Objects.equal(oldValue, newValue))
        {
            eventBus.fireEvent(new CaseChangedEvent(null != currentFqn ? currentFqn : null));
        }
    }

    @Override
    protected void bindCaseProperty(AgreementServiceContext agreementServiceContext, AsyncCallback<Void> callback)
    {
        // Without this, each rebind would leave an extra current-type field in the display.
        if (oldCasePR != null)
        {
            oldCasePR.unregister();
        }

        oldCaseProperty.setCaption(editToolsMessages.currentType());
        oldCaseProperty.setDisable();
        DebugIdBuilder.ensureDebugId(oldCaseProperty, "oldCaseProperty");

        int index = agreementServiceContext.getScParameters().getOrderScSetting().getCaseIndex();
        // Places the field relative to the end of the display; for example, with 5 properties and
        // a case index of 2 it is inserted at position 4 + 2 = 6.
        oldCasePR = display.addProperty(oldCaseProperty, display.getPropertiesCount() - 1 + index);
        // Registered in the shared container so it is released together with the part's other
        // handlers.
        handlerRegistrationContainer.register(oldCasePR);
        // Always shows the initial case, not the current selection.
        oldCaseProperty.setValue(metainfoService.getMetaClassTitle(initialCaseCode));
        if(hasChangeTypePermission)
        {
            super.bindCaseProperty(agreementServiceContext, callback);
        }
        else
        {
            // Nothing needs loading without a selector, so the callback is completed at once and
            // the caller can continue.
            callback.onSuccess(null);  
        }
    }

    protected GetPossibleCasesChangeAssociationAction createGetPossibleCasesAction()
    {
        DtObject object = getContext().getObject();
        String objectUUID = object.getUUID();
        ArrayList<ClassFqn> possibleServiceCalls = null;
        // When the case is the main setting, the current case alone is sent as the possible call;
        // otherwise the list stays null.
        if(getOrderSettings().isCaseMain())
        {
            possibleServiceCalls = Lists.newArrayList(currentFqn);
        }
        return new GetPossibleCasesChangeAssociationAction(objectUUID, clientUUID, properties, currentFqn, possibleServiceCalls);
    }
    
    
    @Override
    protected ArrayList<Action< ? >> getActions()
    {
        ArrayList<Action< ? >> actions = super.getActions();
        // Appended last, which initAgreementServiceContext(BatchResult) relies on when it reads
        // the final batch result.
        actions.add(createGetPossibleCasesAction());
        return actions;
    }

    @Override
    protected IProperties getFiltrationProperties()
    {
        return getContext().getObject();
    }

    @Override
    protected void initAgreementServiceAndCase(IAgreementService item)
    {
        onAgreementServiceChanged(item);
    }

    @Override
    protected void initAgreementServiceContext()
    {
        // Without a client there is nothing to query, so the possible cases are empty and the
        // context is marked as having nothing to select.
        if(clientUUID == null)
        {
            setPossibleCases(Lists.newArrayList());
            updateAgreementServiceContext();
            agreementServiceContext.setNoElementsToSelect(true);
            casesWithClientAgs = Sets.newHashSet();
        }
        else
        {
            super.initAgreementServiceContext();
        }
    }
    
    @Override
    protected void initAgreementServiceContext(BatchResult result)
    {
        // Takes the last result, which getActions guarantees belongs to the possible-cases action.
        GetPossibleAgreementsResponseBase response = (GetPossibleAgreementsResponseBase)result.getResult(result.size() - 1);
        possibleCases = response.getCases();
        agreementServiceContext.setPossibleCases(
                Lists.newArrayList(Iterables.transform(possibleCases, MetaClassLite.FQN_EXTRACTOR)));
    }

    @Override
    protected void onAgreementServiceChanged(@Nullable IAgreementService item)
    {
        // Service and agreement are written before any early return, so they are kept current even
        // without permission or for a null item.
        setProperty("service", item == null ? null : item.getService());
        setProperty("agreement", item == null ? null : item.getAgreement());
        if(!hasChangeTypePermission || item == null || getOrderSettings().isCaseMain())
        {
            return;
        }

        Set<ClassFqn> selectableCases = getSelectableCases(item);

        // Example: selectable {A, B}, current C, initial B gives B; if the initial case were D,
        // the value would be null.
        ClassFqn value = (currentFqn != null && selectableCases.contains(currentFqn))
                ? currentFqn
                : (selectableCases.contains(initialCaseCode))
                ? initialCaseCode
                : null;

        setProperty("metaClass", value);

        refreshCase(item, value);

        // The chosen case is passed on only when needSaveCase accepts it; otherwise null is
        // passed.
        onCaseOrAssociationChanged(needSaveCase(value,item) ? value : null);

        // The attention message appears only when the initial case is not allowed for the new
        // agreement and service, naming the lower-cased metaClass attribute title and the item's
        // title.
        if (selectableCases.contains(initialCaseCode))
        {
            formDisplay.getAttention().clear();
        }
        else
        {
            String metaClassAttrTitle = metainfoServiceSync.getMetaClass(Constants.ServiceCall.FQN).getAttribute("metaClass").getTitle().toLowerCase();
            formDisplay.getAttention().setText(editToolsMessages.changeTypeAttention(metaClassAttrTitle, item.getTitle()));
            formDisplay.getAttention().setVisible(true);
        }
    }

    @Override
    protected void onCaseOrAssociationChanged(@Nullable ClassFqn newCase)
    {
        if(getOrderSettings().isCaseMain())
        {
            // When the case is the main setting, the agreement-service field is refreshed before
            // the superclass handles the new case.
            refreshAgreementServiceProperty();
        }
        super.onCaseOrAssociationChanged(newCase);
    }

    private void setProperty(String name, @Nullable Object value)
    {
        // Goes through the form context so that listeners are notified of each attribute change.
        getContext().setAttributeAndNotify(name, value); 
    }
}

/*
 * Extends the change-case form with a workflow state part. The part is initialised with this
 * form's context, validation, grid and display, and it adds state-related rows and request
 * properties. Whenever a case is chosen, the new type's original workflow state becomes the
 * default state. The attributes collected for the new case, plus the prefill attributes of that
 * state, are then handed to the state part instead of being bound one by one. The state part is
 * bound after the base form and unbound before it.
 */
package ru.weldalix.dynaform.client.toolbar.single.changecase;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.toolbar.multi.editstate.ChangeStateFormPart;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;

public class ChangeCaseWithStateFormPresenter extends ChangeCaseFormPresenter
{
    /**
     * Handles the state-related rows and request properties; all of its calls run through the
     * overrides below.
     */
    @Inject
    protected ChangeStateFormPart stateFormPart;
    private String oldStateCode;
    
    /**
     * Decides which state settings prefill attributes; the public constructor accepts every
     * setting.
     */
    protected Predicate<StateSetting> prefillAttributePredicate;

    @Inject
    public ChangeCaseWithStateFormPresenter(FormDisplay display, EventBus eventBus)
    {
        this(display, eventBus, Predicates.<StateSetting> alwaysTrue());
    }

    protected ChangeCaseWithStateFormPresenter(FormDisplay display, EventBus eventBus,
        Predicate<StateSetting> prefillAttributePredicate)
    {
        super(display, eventBus);
        this.prefillAttributePredicate = prefillAttributePredicate;
    }

    @Override
    public void init(ActionToolContext actionToolContext)
    {
        // super.init must run first, because the state part is given the context that it creates.
        super.init(actionToolContext);
        stateFormPart.init(this.getContext(), actionToolContext, validation, propertyGridPresenter, getDisplay(),
            eventBus, prefillAttributePredicate);
        // The state code the object had when the form opened.
        oldStateCode = (String)oldValues.getProperty("state");
    }

    /**
     * Replaces row-by-row binding: the attributes collected in attrs go to the state part, with
     * the new type's original state as the default.
     */
    @Override
    protected void bindProperies()
    {
        MetaClass newMetaClass = getContext().getMetainfo();
        CommonUtils.assertNotNull(newMetaClass, "Metainfo");
        State newState = newMetaClass.getWorkflow().getOriginalState();
        stateFormPart.setDefaultStateCode(newState.getCode());
        updateChangeStateProperties();
    }

    @Override
    protected void cleanProperies()
    {
        super.cleanProperies();
        // Clears the state part's rows after the base attribute rows are removed on each case
        // switch.
        stateFormPart.clearProperties();
    }

    @Override
    protected void customizeProperties(IProperties properties)
    {
        super.customizeProperties(properties);
        // Adds the state part's properties to the edit request after any base entries.
        stateFormPart.customizeProperties(properties);
    }

    @Override
    protected void fillAttributes()
    {
        // After the base selection, the prefill attributes of the original state of the new type
        // are added to the same attrs map.
        super.fillAttributes();

        MetaClass newMetaClass = getContext().getMetainfo();
        CommonUtils.assertNotNull(newMetaClass, "Metainfo");
        State newState = newMetaClass.getWorkflow().getOriginalState();
        stateFormPart.fillPreFillAttrs(newState, attrs, newMetaClass);
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        stateFormPart.bind();
    }

    @Override
    protected void onUnbind()
    {
        stateFormPart.unbind();
        super.onUnbind();
    }

    protected void updateChangeStateProperties()
    {
        stateFormPart.updateProperties(attrs.values());
    }

    private void updateAttentionMessage()
    {
        if(StringUtilities.isEmpty(oldStateCode))
        {
            return;
        }

        State oldState = oldMetaClass.getWorkflow().getState(oldStateCode);
        if(oldState != null)
        {
            String message = null;
            MetaClass newMetaClass = getContext().getMetainfo();
            State newState = newMetaClass.getWorkflow().getState(oldStateCode);
            if(newState == null)
            {
                message = messages.stateIsntPresentInType(oldStateCode, newMetaClass.getTitle());
            }
            else if(!newState.isEnabled())
            {
                message = messages.stateDisabledInType(newState.getTitle(), newMetaClass.getTitle());
            }
            if(message != null)
            {
                getAttention().setText(message + " " + messages.selectNewState());
                return;
            }
        }
        getAttention().clear();
    }
}

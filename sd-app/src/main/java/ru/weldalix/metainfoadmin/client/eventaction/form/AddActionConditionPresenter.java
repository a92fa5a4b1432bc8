/*
 * Drives the dialog that creates a new event action condition. onBind fills the type selector,
 * currently with the script type only, and choosing a type rebuilds the condition creator, which
 * puts its own fields on the dialog. Because only one type is offered, the choice is made in code
 * rather than by the user. On apply the form is validated, the creator supplies the new condition,
 * and it is handed to the callback stored by init, so init must run before the dialog is applied.
 */
package ru.weldalix.metainfoadmin.client.eventaction.form;

import com.google.common.collect.Lists;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfo.client.WorkflowModificationService;
import ru.weldalix.metainfo.client.eventaction.EventActionConstants;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.ActionConditionType;
import ru.weldalix.metainfoadmin.client.eventaction.ActionConditionCreator;
import ru.weldalix.metainfoadmin.client.eventaction.ActionConditionsCreatorFactory;

public class AddActionConditionPresenter extends OkCancelPresenter<PropertyDialogDisplay> implements
        CallbackPresenter<ActionCondition, ActionCondition>
{
    @Inject
    EventActionMessages messages;
    /**
     * Type selector whose value is an ActionConditionType name; its value decides which creator is
     * built.
     */
    @Named("listBoxWithEmptyOpt")
    @Inject
    HasProperties.Property<String> type;
    @Inject
    WorkflowModificationService workflowModificationService;
    @Inject
    Processor validation;
    @Inject
    private NotNullValidator<String> notNullValidator;
    @Inject
    ActionConditionsCreatorFactory factory;
    @Inject
    EventActionConstants eventActionConstants;
    AsyncCallback<ActionCondition> saveCallback;
    /**
     * Creator for the currently selected type, or null while no type is selected; it owns the
     * condition fields shown on the dialog.
     */
    ActionConditionCreator creator;

    @Inject
    public AddActionConditionPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(ActionCondition value, AsyncCallback<ActionCondition> callback)
    {
        // The passed value is not used, because a new condition is built by a creator made with no
        // existing condition.
        this.saveCallback = callback;
    }

    @Override
    public void onApply()
    {
        if (!validation.validate())
            return;
        IProperties properties = creator.getConditionProperties();
        // When the creator returns no properties the method stops here and the callback is not
        // called.
        if (null == properties)
            return;
        saveCallback.onSuccess(creator.getCondition());
    }

    protected void initConditionCreator(String code)
    {
        // The old creator's fields are removed first, so switching types does not leave the
        // previous type's fields on the dialog.
        if (null != creator)
            creator.removeProperties();
        if(null == code)
            creator = null;
        else
        {
            // valueOf throws IllegalArgumentException for a code that is not an
            // ActionConditionType name; null is passed because there is no existing condition.
            creator = factory.create(ActionConditionType.valueOf(code), null);
            creator.bindProperties();
            creator.addProperties(getDisplay());
        }
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setCaptionText(messages.addingCondition());
        initTypeProperty(Lists.newArrayList(ActionConditionType.SCRIPT.name()));
        getDisplay().display();
    }
    
    private void initTypeProperty(List<String> types)
    {
        type.setCaption(messages.conditionType());
        type.setValidationMarker(true);
        @SuppressWarnings("unchecked")
        IStringSelectList<String> typeWidget = (IStringSelectList<String>)type.getValueWidget();
        for (String conditionType: types)
            typeWidget.addItem(eventActionConstants.actionConditionsTypes().get(conditionType), conditionType);
        // The handler is registered before the value is set below, so setting the single type
        // fires it and builds the creator.
        registerHandler(type.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                initConditionCreator(type.getValue());
            }
        }));
        validation.validate(type, notNullValidator);
        // Example: with the list [SCRIPT] the value is set with events fired, so
        // initConditionCreator("SCRIPT") runs and the selector itself is never added to the
        // dialog; with several types the selector is added for the user to pick one.
        if (types.size() == 1)
            type.setValue(types.get(0), true);
        else
            getDisplay().add(type);
    }
}

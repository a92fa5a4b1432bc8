/*
 * Drives the dialog that edits an existing event action condition. init stores the condition and
 * the callback and must run before binding, because onBind reads the condition's type. onBind
 * shows the type as a fixed value, builds the creator with the existing condition and then
 * displays the dialog. Apply validates the form and passes the creator's condition to the
 * callback.
 */
package ru.weldalix.metainfoadmin.client.eventaction.form;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfo.client.eventaction.EventActionConstants;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.ActionConditionType;
import ru.weldalix.metainfoadmin.client.eventaction.ActionConditionCreator;
import ru.weldalix.metainfoadmin.client.eventaction.ActionConditionsCreatorFactory;

public class EditActionConditionPresenter extends OkCancelPresenter<PropertyDialogDisplay> implements
        CallbackPresenter<ActionCondition, ActionCondition>
{
    AsyncCallback<ActionCondition> callback;
    @Inject
    EventActionMessages messages;
    @Inject
    EventActionConstants eventActionConstants;
    @Inject
    Processor validation;
    @Inject
    ActionConditionsCreatorFactory factory;
    @Named("listBoxWithEmptyOpt")
    @Inject
    HasProperties.Property<String> type;
    private ActionConditionCreator creator;
    /**
     * Condition being edited, set in init and given to the creator factory.
     */
    private ActionCondition condition;

    @Inject
    public EditActionConditionPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(ActionCondition value, AsyncCallback<ActionCondition> callback)
    {
        this.condition = value;
        this.callback = callback;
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
        callback.onSuccess(creator.getCondition());
    }

    protected void initConditionCreator(String code)
    {
        // Unlike the add dialog, the creator is given the existing condition rather than null; no
        // previous creator is cleaned up because the type cannot change here.
        creator = factory.create(ActionConditionType.valueOf(code), condition);
        creator.bindProperties();
        creator.addProperties(getDisplay());
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setCaptionText(messages.editingCondition());
        initTypeProperty(Lists.newArrayList(Condition.ConditionType.SCRIPT.name()));
        // The creator is built explicitly because the type selector in this dialog has no change
        // handler.
        initConditionCreator(condition.getType().name());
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
        // Disabled so that the type of an existing condition cannot be changed.
        type.setDisable();
        type.setValue(condition.getType().name());
        // With a single offered type the selector stays off the dialog.
        if (types.size() != 1)
            getDisplay().add(type);
    }
}

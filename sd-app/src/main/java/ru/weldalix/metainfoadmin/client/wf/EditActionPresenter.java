/*
 * Shows a dialog for editing an action on a workflow state and sends the result to the server.
 * init stores the metaclass and callback, and setState stores the state, the pre-action flag and
 * the action. Both must run before bind, because onBind builds the type field and an ACCreator for
 * the action's type from these fields. onApply validates the form, takes the properties from the
 * creator and calls editAction. On success the caller's callback gets the saved action and the
 * presenter unbinds.
 */
package ru.weldalix.metainfoadmin.client.wf;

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
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfo.client.WorkflowModificationService;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.State;

public class EditActionPresenter extends OkCancelPresenter<PropertyDialogDisplay>
        implements CallbackPresenter<MetaClass, Action>
{
    private MetaClass metaClass;
    private AsyncCallback<Action> callback;

    private State state;
    @Inject
    WorkflowMessages messages;
    @Inject
    WfConstants wfConstants;
    @Inject
    WorkflowModificationService workflowModificationService;
    @Inject
    Processor validation;
    @Inject
    ACCreatorFactory<Action> factory;

    private boolean isPreAction;
    @Inject
    @Named("listBoxWithEmptyOpt")
    HasProperties.Property<String> type;

    /**
     * Created in onBind for the action's type. It adds its own fields to the dialog and later
     * supplies the properties and title passed to editAction.
     */
    ACCreator<Action> creator;

    private Action action;

    @Inject
    public EditActionPresenter(final PropertyDialogDisplay display, final EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(final MetaClass value, final AsyncCallback<Action> callback)
    {
        this.metaClass = value;
        this.callback = callback;
    }

    @Override
    public void onApply()
    {
        if (!validation.validate())
        {
            return;
        }

        // A null result ends the apply without a server call and without unbinding.
        final IProperties properties = creator.getProperties();

        if (null == properties)
        {
            return;
        }

        workflowModificationService.editAction(metaClass, action, properties, state, isPreAction, creator.getTitle(),
            new SafeBasicCallback<Action>(getDisplay())
            {
                @Override
                protected void handleSuccess(Action value)
                {
                    callback.onSuccess(value);
                    unbind();
                }
            });
    }

    public void setState(State state, boolean isPreAction, Action action)
    {
        this.state = state;
        this.isPreAction = isPreAction;
        this.action = action;
    }

    protected void initTriggerCreator(String code)
    {
        // valueOf throws IllegalArgumentException for a code that is not an ActionType name;
        // onBind passes the action's own type name.
        creator = factory.create(Action.ActionType.valueOf(code));
        creator.init(action);
        creator.bindProperties();
        creator.addProperties(getDisplay());
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setCaptionText(messages.editingAction());
        // Only SCRIPT is listed, so initTypeProperty gets one type and leaves the field out of the
        // dialog.
        initTypeProperty(Lists.newArrayList(Action.ActionType.SCRIPT.name()));
        initTriggerCreator(action.getType().name());
    }

    private void initTypeProperty(List<String> types)
    {
        type.setCaption(messages.actionType());
        type.setValidationMarker(true);
        // The named listBoxWithEmptyOpt property must provide an IStringSelectList widget, or this
        // cast fails.
        IStringSelectList<String> typeWidget = (IStringSelectList<String>)type.getValueWidget();
        for (String actionType : types)
        {
            // Each item shows the label that wfConstants maps to the type name and keeps the name
            // as its value.
            typeWidget.addItem(wfConstants.getActionType().get(actionType), actionType);
        }
        // The field is disabled and set to the action's current type, so the type cannot be
        // changed in this dialog.
        type.setDisable();
        type.setValue(action.getType().name());
        // Если есть несколько типов, то показываем список, если один вариант, то просто показываем
        // тип
        if (types.size() != 1)
        {
            getDisplay().add(type);
        }
    }
}

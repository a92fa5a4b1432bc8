/*
 * Shows a dialog for editing a condition on a workflow state and saves it through the server. init
 * stores the metaclass and callback, and setState stores the state, the pre-condition flag and the
 * condition. Both must run before bind, because onBind builds the type field and an ACCreator for
 * the condition's type from these fields. onApply validates the form, takes the properties from
 * the creator and calls editCondition. On success the caller's callback gets the saved condition
 * and the presenter unbinds.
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
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;

public class EditConditionPresenter extends OkCancelPresenter<PropertyDialogDisplay>
        implements CallbackPresenter<MetaClass, Condition>
{
    private MetaClass metaClass;
    private AsyncCallback<Condition> callback;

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
    ACCreatorFactory<Condition> factory;

    private boolean isPreCondition;
    @Inject
    @Named("listBoxWithEmptyOpt")
    HasProperties.Property<String> type;

    /**
     * Created in onBind for the condition's type. It adds its own fields to the dialog and later
     * supplies the properties and title passed to editCondition.
     */
    ACCreator<Condition> creator;

    private Condition condition;

    @Inject
    public EditConditionPresenter(final PropertyDialogDisplay display, final EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(final MetaClass value, final AsyncCallback<Condition> callback)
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

        workflowModificationService.editCondition(metaClass, condition, properties, state, isPreCondition,
            creator.getTitle(), new SafeBasicCallback<Condition>(getDisplay())
            {
                @Override
                protected void handleSuccess(Condition value)
                {
                    callback.onSuccess(value);
                    unbind();
                }
            });
    }

    public void setState(State state, boolean isPreCondition, Condition condition)
    {
        this.state = state;
        this.isPreCondition = isPreCondition;
        this.condition = condition;
    }

    protected void initTriggerCreator(String code)
    {
        // valueOf throws IllegalArgumentException for a code that is not a ConditionType name;
        // onBind passes the condition's own type name.
        creator = factory.create(Condition.ConditionType.valueOf(code));
        creator.init(condition);
        creator.bindProperties();
        creator.addProperties(getDisplay());
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // Only SCRIPT is listed, so the type field is filled but not added to the dialog.
        initTypeProperty(Lists.newArrayList(Condition.ConditionType.SCRIPT.name()));
        // creator должен инициализироваться после списка типов
        initTriggerCreator(condition.getType().name());
    }

    private void initTypeProperty(List<String> types)
    {
        // The dialog caption is set here, together with the type field, rather than directly in
        // onBind.
        getDisplay().setCaptionText(messages.editingCondition());
        type.setCaption(messages.conditionType());
        type.setValidationMarker(true);
        IStringSelectList<String> typeWidget = (IStringSelectList<String>)type.getValueWidget();
        for (String conditionType : types)
        {
            // Each item shows the label that wfConstants maps to the type name and keeps the name
            // as its value; the widget must be an IStringSelectList for the cast above.
            typeWidget.addItem(wfConstants.getConditionType().get(conditionType), conditionType);
        }
        // The field is disabled and set to the condition's current type, so the type cannot be
        // changed in this dialog.
        type.setDisable();
        type.setValue(condition.getType().name());
        // Если есть несколько типов, то показываем список, если один вариант, то просто показываем
        // тип
        if (types.size() != 1)
        {
            getDisplay().add(type);
        }
    }
}

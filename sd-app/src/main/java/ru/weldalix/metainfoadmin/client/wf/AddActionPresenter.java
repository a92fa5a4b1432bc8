/*
 * Dialog controller that adds an action to a workflow state. Before bind, the caller must pass the
 * metaclass and result callback through init, and the target state and pre/post flag through
 * setState. onBind builds the type list from a single SCRIPT entry. Because there is only one
 * type, it is selected with events fired, so initAction creates the matching ACCreator and adds
 * its fields to the dialog. The type list itself is not shown. onApply validates the form, takes
 * the creator's title and properties and calls WorkflowModificationService.addAction. On success
 * it passes the new action to the callback and unbinds.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.common.collect.Lists;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfo.client.WorkflowModificationService;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Контроллер для добавления действия.
 *
 */

public class AddActionPresenter extends OkCancelPresenter<PropertyDialogDisplay>
        implements CallbackPresenter<MetaClass, Action>
{
    /**
     * Локализованные сообщения
     */
    @Inject
    WorkflowMessages messages;

    /**
     * Константы
     */
    @Inject
    WfConstants wfConstants;

    /**
     * Сервис
     */
    @Inject
    WorkflowModificationService workflowModificationService;

    /**
     * Выпадающий список для тип действия
     */
    @Inject
    @Named("listBoxWithEmptyOpt")
    HasProperties.Property<String> type;

    /**
     * Контроллер для валидации формы
     */
    @Inject
    Processor validation;

    /**
     * Валидатор для полей
     */
    @Inject
    private NotNullValidator<String> notNullValidator;

    /**
     * Фабрика для создания контроллера по введению данных действия
     */
    @Inject
    ACCreatorFactory<Action> factory;

    /**
     * Set by init and used for the service call in onApply.
     */
    private MetaClass metaClass;

    /**
     * Receives the created action after a successful add.
     */
    private AsyncCallback<Action> callback;

    /**
     * Set by setState: the state that gets the new action.
     */
    private State state;

    /**
     * Set by setState: true adds the action to the pre list, false to the post list.
     */
    private boolean isPreAction;

    /**
     * Creator for the chosen type. It is replaced on each type change and is null when no type is
     * set.
     */
    ACCreator<Action> creator;

    /**
     * Конструктор, вызывается GIN'ом
     *
     * @param display - view
     * @param eventBus - шина событий
     */
    @Inject
    public AddActionPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /** 
     * {@inheritDoc}
     */
    public void init(MetaClass metaClass, AsyncCallback<Action> callback)
    {
        this.metaClass = metaClass;
        this.callback = callback;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void onApply()
    {
        // Validation includes the not-null check on the type, registered in initTypeProperty. If
        // it fails, nothing is sent and the dialog stays open.
        if (!validation.validate())
        {
            return;
        }

        IProperties properties = creator.getProperties();
        // If the creator returns no properties, the dialog stays open without a service call.
        if (null == properties)
        {
            return;
        }
        // The selected list value is a name from Action.ActionType, so valueOf turns it back into
        // the enum.
        workflowModificationService.addAction(metaClass, creator.getTitle(), properties, state,
                Action.ActionType.valueOf(type.getValue()), isPreAction, new SafeBasicCallback<Action>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(Action value)
                    {
                        // The caller's callback is notified first, then the dialog unbinds. The
                        // dialog therefore closes only after a successful add.
                        callback.onSuccess(value);
                        unbind();
                    }
                });
    }

    /**
     * Инициализация текущего состояния.
     * 
     * @param state - состояние, куда добавляется действие
     * @param isPreAction - флаг предназначения действия
     */
    public void setState(State state, boolean isPreAction)
    {
        this.state = state;
        this.isPreAction = isPreAction;
    }

    /**
     * Rebuilds the type-specific fields. The previous creator's fields are removed first so they
     * are not left in the dialog. The tab-order event is fired after every change, including a
     * reset to null.
     */
    protected void initAction(String code)
    {
        if (null != creator)
        {
            creator.removeProperties();
        }

        // код в каноничных случаях не может равняться null
        if (null == code)
        {
            // A null code only clears the creator and adds no fields.
            creator = null;
        }
        else
        {
            // The creator binds its properties before they are added to the dialog.
            creator = factory.create(Action.ActionType.valueOf(code));
            creator.bindProperties();
            creator.addProperties(getDisplay());
        }
        eventBus.fireEvent(new UpdateTabOrderEvent(true));
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        super.onBind();

        getDisplay().setCaptionText(messages.addingAction());

        // SCRIPT тип действия далее предоставляется для создания
        initTypeProperty(Lists.newArrayList(Action.ActionType.SCRIPT.name()));
    }

    /**
     * Item labels come from the WfConstants action-type map, keyed by enum name. The value stored
     * for each item is the name itself.
     */
    private void initTypeProperty(List<String> types)
    {
        type.setCaption(messages.actionType());
        type.setValidationMarker(true);

        @SuppressWarnings("unchecked")
        IStringSelectList<String> typeWidget = (IStringSelectList<String>)type.getValueWidget();
        for (String t : types)
        {
            typeWidget.addItem(wfConstants.getActionType().get(t), t);
        }

        // The handler is registered before the value is set below, so the value change fired there
        // already reaches initAction.
        registerHandler(type.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            public void onValueChange(ValueChangeEvent<String> event)
            {
                initAction(type.getValue());
            }
        }));

        type.ensureDebugId("type");
        // Marks the type as required for the validation run in onApply.
        validation.validate(type, notNullValidator);

        // With one type, the value is set with events fired and the list is not shown. For
        // example, ["SCRIPT"] leads to setValue("SCRIPT", true), which calls initAction("SCRIPT")
        // and creates a SCRIPT creator. With more types, the list is added so the user chooses.
        if (types.size() == 1)
        {
            type.setValue(types.get(0), true);
        }
        else
        {
            getDisplay().add(type);
        }
    }

}

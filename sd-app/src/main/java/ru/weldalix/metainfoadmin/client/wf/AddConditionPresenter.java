/*
 * Dialog controller that adds a condition to a workflow state. The caller must first call init
 * with the metaclass and result callback, and setState with the state and pre/post flag. Binding
 * sets the caption and builds the condition-type list with SCRIPT as its only entry. Because there
 * is only one entry, it is selected with events fired, so initConditionCreator creates the
 * ACCreator for that type and adds its fields, while the list stays hidden. onApply validates,
 * then sends the creator's title and properties, the state, the type and the flag to
 * WorkflowModificationService.addCondition. On success it notifies the callback and unbinds.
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
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Контроллер для добавления условия.
 *
 */

public class AddConditionPresenter extends OkCancelPresenter<PropertyDialogDisplay>
        implements CallbackPresenter<MetaClass, Condition>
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
     * Выпадающий список с типом условия
     */
    @Inject
    @Named("listBoxWithEmptyOpt")
    HasProperties.Property<String> type;

    /**
     * Сервис
     */
    @Inject
    WorkflowModificationService workflowModificationService;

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
     * Фабрика для создания контроллера по введению данных условия
     */
    @Inject
    ACCreatorFactory<Condition> factory;

    /**
     * Условие is pre-condition?
     */
    private boolean isPreCondition;

    /**
     * Set by init and passed to the service in onApply.
     */
    private MetaClass metaClass;

    /**
     * Receives the created condition after a successful add.
     */
    private AsyncCallback<Condition> callback;

    /**
     * Set by setState: the state that gets the new condition.
     */
    private State state;

    /**
     * Контроллер по созданию условия
     */
    ACCreator<Condition> creator;

    /**
     * Конструктор, вызывается GIN'ом
     *
     * @param display - view
     * @param eventBus - шина событий
     */
    @Inject
    public AddConditionPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /** 
     * {@inheritDoc}
     */
    public void init(MetaClass metaClass, AsyncCallback<Condition> callback)
    {
        this.metaClass = metaClass;
        this.callback = callback;
    }

    /**
     * @see ru.weldalix.core.client.forms.OkCancelPresenter#onApply()
     */
    @Override
    public void onApply()
    {
        // If any registered validator fails, including the not-null check on the type, nothing is
        // sent and the dialog stays open.
        if (!validation.validate())
        {
            return;
        }

        IProperties properties = creator.getProperties();
        // If the creator returns no properties, the dialog stays open and no service call is made.
        if (null == properties)
        {
            return;
        }

        // The type goes back to the enum by name, since the list values are
        // Condition.ConditionType names. The pre/post flag chooses the list the condition is added
        // to.
        workflowModificationService.addCondition(
                metaClass,
                creator.getTitle(),
                properties,
                state,
                Condition.ConditionType.valueOf(type.getValue()),
                isPreCondition,
                new SafeBasicCallback<Condition>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(Condition value)
                    {
                        // The callback runs before unbind, so the dialog closes only when the add
                        // succeeds.
                        callback.onSuccess(value);
                        unbind();
                    }
                });
    }

    /**
     * Инициализация текущего состояния и флага того, предназначено ли условие для добавления ДО или ПОСЛЕ
     * @param state - состояние
     * @param isPreCondition - флаг, preCondition ли это
     */
    public void setState(State state, boolean isPreCondition)
    {
        // Both values are only stored. They have no effect until onApply.
        this.state = state;
        this.isPreCondition = isPreCondition;
    }


    /**
     * Swaps the creator for the chosen type. The old creator's fields come off the dialog first,
     * so fields of two types never stay side by side. The tab-order update is fired in both
     * branches, since fields may have been removed or added.
     */
    protected void initConditionCreator(String code)
    {
        if (null != creator)
        {
            creator.removeProperties();
        }

        // код в каноничных случаях не может равняться null
        if (null == code)
        {
            // A null code leaves no creator and adds no fields.
            creator = null;
        }
        else
        {
            // The new creator binds its properties before they are added to the dialog.
            creator = factory.create(Condition.ConditionType.valueOf(code));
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

        // The caption is set before the type list is built.
        getDisplay().setCaptionText(messages.addingCondition());

        // SCRIPT тип условия далее предоставляется для создания
        initTypeProperty(Lists.newArrayList(Condition.ConditionType.SCRIPT.name()));
    }

    /**
     * Labels come from the WfConstants condition-type map, keyed by enum name. Each item stores
     * the name itself as its value.
     */
    private void initTypeProperty(List<String> types)
    {
        type.setCaption(messages.conditionType());
        type.setValidationMarker(true);

        @SuppressWarnings("unchecked")
        IStringSelectList<String> typeWidget = (IStringSelectList<String>)type.getValueWidget();
        for (String t : types)
        {
            typeWidget.addItem(wfConstants.getConditionType().get(t), t);
        }

        // The handler must be registered before setValue below, or the automatic selection would
        // not create a creator.
        registerHandler(type.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            public void onValueChange(ValueChangeEvent<String> event)
            {
                initConditionCreator(type.getValue());
            }
        }));

        type.ensureDebugId("type");
        // The type is required. This check is part of the validation run in onApply.
        validation.validate(type, notNullValidator);

        // For a one-element list such as ["SCRIPT"], setValue("SCRIPT", true) fires the handler
        // and initConditionCreator("SCRIPT") builds the SCRIPT creator without showing the list. A
        // longer list is added to the dialog for the user to choose from.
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

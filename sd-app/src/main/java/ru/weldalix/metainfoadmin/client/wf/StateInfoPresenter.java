/*
 * Shows the properties of one workflow state, namely its title, code, optional responsibility,
 * color, description and enabled flag, with a toolbar of edit, enable, disable and delete
 * commands. Only the state's code is kept, and each refresh looks the state up again in the
 * context's metaclass workflow. onBind sets captions, adds the fields, builds the toolbar and
 * fills the values, then starts an asynchronous load of possible responsibles. When that load
 * returns, the responsible row is filled by matching the state's responsible against the loaded
 * list. Workflow template change events trigger a full refresh.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.client.MetaClassPlace;
import ru.weldalix.metainfo.client.events.WorkflowTemplateChangedEvent;
import ru.weldalix.metainfo.client.events.WorkflowTemplateChangedHandler;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetPossibleResponsibleStatusAction;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfoadmin.client.AbstractHasContextPresenter;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Презентер для отображения параметров статуса.
 * 
 * 
 */
public class StateInfoPresenter extends AbstractHasContextPresenter<InfoDisplay>
        implements
            WorkflowTemplateChangedHandler
{
    /** Property для отображения кода */
    @Inject
    @Named("text")
    HasProperties.Property<String> code;
    /** Property для отображения названия */
    @Inject
    @Named("text")
    HasProperties.Property<String> title;
    /** Property для отображения описания */
    @Inject
    @Named("text")
    HasProperties.Property<String> description;
    /** Property для отображения статуса*/
    @Inject
    @Named("booleanImage")
    HasProperties.Property<Boolean> enabled;
    /** Property для отображения типа ответственности */
    @Inject
    @Named("text")
    HasProperties.Property<String> responsibleType;
    /** Property для отображения ответственности */
    @Inject
    @Named("text")
    HasProperties.Property<String> responsible;
    /** Property для отображения цвета*/
    @Inject
    @Named("colorCircle")
    HasProperties.Property<Color> color;
    /**
     * Workflow-specific captions such as the panel title and the responsible type label.
     */
    @Inject
    WorkflowMessages messages;
    @Inject
    protected CommonMessages cmessages;
    /**
     * Supplies the map from responsible type names to display text.
     */
    @Inject
    WfConstants wfConstants;
    /**
     * Dispatch used only to load the possible responsibles.
     */
    @Inject
    DispatchAsync service;
    /**
     * Used only to leave the page after the state is deleted.
     */
    @Inject
    PlaceController placeController;
    /** Код статуса */
    private final String stateCode;
    /**
     * Wraps the display's toolbar; buttons are added in initToolBar and refreshed with the current
     * state on each refreshDisplay.
     */
    private final ToolBarDisplayMediator<State> toolBar;
    /** Список возможных ответственных для метакласса */
    private List<DtObject> possibleResponsibles;

    /**
     * Creates toolbar buttons from a button code, a title, a command code and a parameter.
     */
    @Inject
    ButtonFactory buttonFactory;

    /**
     * Конструктор.
     * 
     * @param context
     *            - контекст
     * @param state
     *            - статус
     * @param display
     *            - отображалка
     * @param eventBus
     *            - шина
     */
    @Inject
    public StateInfoPresenter(@Assisted Context context, @Assisted State state, InfoDisplay display, EventBus eventBus)
    {
        super(context, display, eventBus);
        // Keeps only the code, not the State object, so later lookups see the workflow as it
        // currently stands in the context.
        this.stateCode = state.getCode();
        // Created here so it exists before onBind adds buttons and refreshDisplay refreshes it.
        toolBar = new ToolBarDisplayMediator<State>(getDisplay().getToolBar());
    }

    @Override
    public void onWorkflowTemplateChanged(WorkflowTemplateChangedEvent e)
    {
        // Changing the template can alter the state's fields, so every displayed value is read
        // again.
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        State state = getState();
        // If no state is found, all fields keep their previous values.
        if (state != null)
        {
            code.setValue(state.getCode());
            title.setValue(state.getTitle());
            description.setValue(state.getDescription());
            enabled.setValue(state.isEnabled());
            // The enum name is the key into the constants map, and the map value is the text
            // shown.
            responsibleType.setValue(wfConstants.getResponsibleType().get(state.getResponsibleType().name()));
            color.setValue(state.getColor());
            // Has an effect only after the responsibles list has arrived; until then that row is
            // left as is.
            refreshResponsible();
            // Passes the fresh state so the toolbar buttons can update.
            toolBar.refresh(state);
        }
    }

    /**
     * Возвращает текущий статус
     */
    protected State getState()
    {
        // Resolved on every call from the context's metainfo rather than cached.
        return getContext().getMetainfo().getWorkflow().getState(stateCode);
    }

    /**
     * Загрузка списка ответственных.
     */
    protected void initResponsible()
    {
        // The call is asynchronous, so possibleResponsibles stays null until the response arrives
        // and refreshResponsible does nothing before then.
        service.execute(new GetPossibleResponsibleStatusAction(getContext().getMetainfo().getFqn()),
                new BasicCallback<GetDtObjectListResponse>()
                {
                    @Override
                    protected void handleSuccess(GetDtObjectListResponse value)
                    {
                        // Stored so that later refreshes, such as those after template changes,
                        // can match without reloading.
                        possibleResponsibles = value.getObjects();
                        refreshResponsible();
                    }
                });
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // The cast selects the template-change handler interface for registration.
        addHandler(WorkflowTemplateChangedEvent.getType(), (WorkflowTemplateChangedHandler)this);
        getDisplay().setTitle(messages.stateProperties());
        code.setCaption(cmessages.code());
        title.setCaption(cmessages.title());
        description.setCaption(cmessages.description());
        enabled.setCaption(cmessages.status());
        responsibleType.setCaption(messages.responsibleType());
        responsible.setCaption(cmessages.responsible());
        color.setCaption(cmessages.color());
        getDisplay().add(title, "title");
        getDisplay().add(code, "code");
        // The responsible type and responsible rows appear only for metaclasses that have
        // responsibility.
        if (getContext().getMetainfo().isHasResponsible())
        {
            getDisplay().add(responsibleType, "responsibleType");
            getDisplay().add(responsible, "responsible");
        }
        getDisplay().add(color, "color");
        getDisplay().add(description, "description");
        getDisplay().add(enabled, "enabled");
        // The toolbar is built before refreshDisplay so its refresh reaches the added buttons, and
        // the responsible load starts last, after the fields are shown.
        initToolBar();
        refreshDisplay();
        initResponsible();
    }

    @Override
    protected void onUnbind()
    {
        // currently not used
    }

    /**
     * Обновление строки ответственности
     */
    protected void refreshResponsible()
    {
        if (null != possibleResponsibles)
        {
            State state = getState();

            for (DtObject obj : possibleResponsibles)
            {
                // The first loaded object whose "__responsible_parameters__" equals the state's
                // responsible supplies the displayed "__responsible_title__"; if none matches, the
                // row keeps its previous text.
                if (ObjectUtils.equals(state.getResponsible(), obj.getProperty("__responsible_parameters__")))
                {
                    responsible.setValue(obj.getProperty("__responsible_title__"));
                    return;
                }
            }
        }
    }

    /**
     * Добавление кнопок на панель
     * 
     * @param btn
     *            - код кнопки
     * @param title
     *            - название
     * @param cmd
     *            - код команды
     * @param param
     *            - параметры команды
     */
    private void addTool(String btn, String title, String cmd, WfCommandParam<State, State> param)
    {
        // The factory result is cast to a button for State so the mediator can refresh it with the
        // current state.
        toolBar.add((ButtonPresenter<State>)buttonFactory.create(btn, title, cmd, param));
    }

    /** Инициализация панели действий */
    private void initToolBar()
    {
        State state = getState();
        // One parameter, built from the state as it is at bind time, is shared by the edit, enable
        // and disable buttons.
        WfCommandParam<State, State> param = new WfCommandParam<State, State>(getContext().getMetainfo(), state,
                new SafeBasicCallback<State>());
        addTool("edit", cmessages.edit(), "stateEdit", param);
        // Enable and disable use the same "switch" button code but different command codes.
        addTool("switch", cmessages.turnOn(), "stateEnable", param);
        addTool("switch", cmessages.turnOff(), "stateDisable", param);
        // Delete gets its own callback: a non-null result navigates back to the owning metaclass's
        // page.
        WfCommandParam<State, State> delParam = new WfCommandParam<State, State>(getContext().getMetainfo(), state,
                new BasicCallback<State>()
                {
                    @Override
                    protected void handleSuccess(State value)
                    {
                        if (null != value)
                        {
                            placeController.goTo(new MetaClassPlace(getContext().getMetainfo().getFqn()));
                        }
                    }
                });
        addTool("del", cmessages.delete(), "stateDelete", delParam);
        // Bound only after all four buttons have been added.
        toolBar.bind();
    }
}

/*
 * Shows a read-only card for one condition of an event action. onBind builds the view in a fixed
 * order: the type field, the type-specific fields from the creator returned by the factory, the
 * edit and delete buttons, and finally the values through refreshDisplay. refreshDisplay uses the
 * creator and toolbar set up in onBind, so it can only run after binding. Editing passes
 * refreshCallback, while deleting redirects to the parent event action's place.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.OnStartRefreshCallback;
import ru.weldalix.core.client.common.RedirectCallback;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.metainfo.client.eventaction.EventActionConstants;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.eventaction.command.ActionConditionCommandParam;

/**
 * Презентер просмотра условий действий по событиям
 */
public class ActionConditionInfoPresenter extends BasicPresenter<InfoDisplay>
{
    /**
     * Field that shows the localized condition type; the named binding selects the text-field
     * implementation.
     */
    @Inject
    @Named("text")
    HasProperties.Property<String> type;

    @Inject
    EventActionMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    EventActionConstants eventActionConstants;

    @Inject
    PlaceController placeController;

    /**
     * Chooses the type-specific field creator for the condition.
     */
    @Inject
    ActionConditionsCreatorFactory factory;

    @Inject
    ButtonFactory buttonFactory;

    /**
     * Set in onBind from the factory; null before binding.
     */
    ActionConditionCreator creator;

    /** Дисплей для кнопок */
    private ToolBarDisplayMediator<ActionCondition> toolBar;

    /** Правило на базе которого создаются вью-компоненты */
    private ActionCondition actionCondition;

    /**
     * Parent event action, needed by the command parameters and by the redirect after deletion.
     */
    private EventAction eventAction;

    /**
     * Функция обновления страницы при изменении правила {@link ActionCondition}
     */
    protected OnStartRefreshCallback<ActionCondition> refreshCallback = new OnStartRefreshCallback<ActionCondition>(
            getDisplay(), this);

    /**
     * The event action and condition come from an assisted-inject factory; the toolbar mediator is
     * built here over the display's toolbar before any button is added.
     */
    @Inject
    public ActionConditionInfoPresenter(@Assisted EventAction eventAction,
            @Assisted ActionCondition actionCondition,
            InfoDisplay display,
            EventBus eventBus)
    {
        super(display, eventBus);
        toolBar = new ToolBarDisplayMediator<ActionCondition>(getDisplay().getToolBar());
        this.actionCondition = actionCondition;
        this.eventAction = eventAction;
    }

    @Override
    public void refreshDisplay()
    {
        // Looks up the caption by the enum constant's name, so a SCRIPT condition uses the key
        // "SCRIPT".
        type.setValue(eventActionConstants.actionConditionsTypes().get(actionCondition.getType().name()));

        // The creator fills the values of the fields it added to the display in onBind.
        creator.setInfoPropertiesValues();

        // Lets the buttons update their state for the current condition.
        toolBar.refresh(actionCondition);
    }

    protected ButtonPresenter<ActionCondition> addTool(String btn,
            String title,
            String cmd,
            final CommandParam<ActionCondition, ActionCondition> param)
    {
        // The cast expects the factory to return a presenter typed for ActionCondition.
        ButtonPresenter<ActionCondition> buttonPresenter = (ButtonPresenter<ActionCondition>)buttonFactory.create(btn,
                title, cmd, param);

        toolBar.add(buttonPresenter);
        return buttonPresenter;
    }

    @Override
    protected void onBind()
    {
        // The card shows no own title, and its toolbar is made compact and moved to the top.
        getDisplay().hideTitle();
        getDisplay().getToolBar().compactAndPutUp();

        // Отображаемые поля
        type.setCaption(messages.conditionType());

        // вставка вью-компонентов
        getDisplay().add(type);

        // Expects a script condition, the only type for which the factory returns a creator.
        creator = factory.create(actionCondition.getType(), actionCondition);
        // Type-specific fields are added after the type field, so they appear below it.
        creator.addInfoProperties(getDisplay());

        // Buttons exist before the first refresh, so toolBar.refresh in refreshDisplay reaches
        // them.
        initToolBar();

        // Вывод данных на дисплей
        refreshDisplay();
    }

    /**
     * Nothing to release, as onBind registers no handlers.
     */
    @Override
    protected void onUnbind()
    {
    }

    /**
     * Инициализация кнопок правила
     */
    private void initToolBar()
    {
        // The edit command gets refreshCallback so that the card is redrawn after the condition
        // changes.
        ActionConditionCommandParam param =
                new ActionConditionCommandParam(actionCondition, refreshCallback, eventAction);
        addTool("edit", cmessages.edit(), "editActionCondition", param);

        // Deletion uses a redirect callback instead, because a deleted condition cannot be shown
        // again.
        ActionConditionCommandParam delParam = new ActionConditionCommandParam(actionCondition,
                new RedirectCallback<ActionCondition>(getDisplay(), placeController)
                {
                    @Override
                    public Place getPlace(ActionCondition value)
                    {
                        // Sends the user back to the card of the event action that owned the
                        // condition.
                        return new EventActionPlace(eventAction);
                    }
                }, eventAction);

        addTool("del", cmessages.delete(), "deleteActionCondition", delParam);

        // Binds the mediator once every button has been added.
        toolBar.bind();
    }
}

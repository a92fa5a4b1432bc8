/*
 * Shows one action condition as an admin page. The place carries either the loaded event action
 * and condition or only their codes; with codes, both are fetched from the metainfo service. Once
 * both are known, haveActionCondition stores them, creates the condition info child presenter,
 * binds the back link to the action and sets the page title. Each later
 * ActionConditionUpdatedEvent refreshes the child presenters. init must run before binding,
 * because onBind reads the place.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;

import javax.inject.Inject;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.client.events.ActionConditionUpdatedEvent;
import ru.weldalix.metainfo.client.events.ActionConditionUpdatedHandler;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;
import ru.weldalix.metainfoadmin.client.escalation.EscalationPlace;

public class ActionConditionPresenter extends AdminTabPresenter
        implements
            ActionConditionUpdatedHandler,
            ActivityPresenter<ActionConditionPlace>
{
    @Inject
    AdminMetainfoServiceAsync metainfoService;
    @Inject
    EventActionMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    DisplayHolder displayHolder;

    @Inject
    EventActionGinjector.ConditionInfoPresenterFactory conditionInfoPresenterFactory;

    @Inject
    Dialogs dialogs;

    @Inject
    I18nUtil i18nUtil;

    /**
     * Created only in addChildrenToDisplay, so it stays null if the lookup fails or has not yet
     * returned; onUnbind checks for that.
     */
    private ActionConditionInfoPresenter conditionInfoPresenter;

    private EventAction eventAction;
    private ActionConditionPlace place;
    /**
     * Null until haveActionCondition receives both objects; refreshDisplay does nothing while it
     * is null.
     */
    private ActionCondition actionCondition;

    /**
     * Конструктор
     */
    @Inject
    public ActionConditionPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        // The page holds just one tab, the displayHolder added in onBind, so the tab strip is
        // hidden.
        getDisplay().setTabsVisible(false);
    }

    @Override
    public void init(ActionConditionPlace place)
    {
        this.place = place;
    }

    @Override
    public String mayStop()
    {
        // Always returns null, so no message is given when the activity may be stopped.
        return null;
    }

    /**
     * @see ru.weldalix.metainfo.client.events.ActionConditionUpdatedHandler#onActionConditionUpdated
     */
    @Override
    public void onActionConditionUpdated(ActionConditionUpdatedEvent e)
    {
        // The child presenters already built are refreshed; no new info presenter is created for
        // an update.
        refreshChildPresenters();
    }

    /**
     * @see ru.weldalix.core.client.mvp.Presenter#refreshDisplay()
     */
    @Override
    public void refreshDisplay()
    {
        // The update event or the framework can call this before the asynchronous load has
        // finished, so the title is set only once a condition is present.
        if (null == actionCondition)
        {
            return;
        }

        getDisplay().setTitle(actionCondition.getTitle());
        getDisplay().refresh();
    }

    /**
     * Добавление презентера информации об условии
     */
    protected void addChildrenToDisplay()
    {
        // The factory gets both objects as creation arguments, so the child shows exactly the pair
        // this page loaded.
        conditionInfoPresenter = conditionInfoPresenterFactory.create(eventAction, actionCondition);

        displayHolder.add(conditionInfoPresenter.getDisplay());

        registerChildPresenter(conditionInfoPresenter);
    }

    /**
     * @see ru.weldalix.core.client.mvp.BasicPresenter#onBind()
     */
    @Override
    protected void onBind()
    {
        super.onBind();

        // The tab has an empty title; displayHolder is empty here and receives the info display
        // later, in addChildrenToDisplay.
        getDisplay().addTabDisplay("", displayHolder, "ActionCondition");

        // The server call is skipped only when the place already carries both objects; if either
        // is missing, both are fetched again by their codes.
        if (null != place.getAction() && null != place.getCondition())
        {
            haveActionCondition(place.getAction(), place.getCondition());
        }
        else
        {
            metainfoService.getActionCondition(place.getActionCode(), place.getConditionCode(),
                new BasicCallback<Object[]>()
                {
                    @Override
                    protected void handleSuccess(Object[] value)
                    {
                        // The reply is a two-element array, action at index 0 and condition at
                        // index 1; a null in either slot is reported by haveActionCondition.
                        EventAction eventAct = (EventAction)value[0];
                        ActionCondition actCond = (ActionCondition)value[1];
                        haveActionCondition(eventAct, actCond);
                    }
                });
        }
        // Registered in both branches, so updates are handled whether the data came with the place
        // or from the server.
        registerHandler(eventBus.addHandler(ActionConditionUpdatedEvent.getType(), this));
    }

    @Override
    protected void onUnbind()
    {
        // Null when no condition was ever shown, as after a failed lookup.
        if (conditionInfoPresenter != null)
        {
            conditionInfoPresenter.unbind();
        }
    }

    /**
     * Место списка, к которому относится действие
     */
    private Place getTreePlace(EventAction eventAction)
    {
        // Escalation actions lead back to the escalation list and all other event types to the
        // event actions list; this becomes the tree place of the back link.
        if (EventType.escalation.equals(eventAction.getEvent().getEventType()))
            return new EscalationPlace();
        return new EventActionsPlace();
    }

    /**
     * Подготовка данных к отображению
     */
    private void haveActionCondition(EventAction eventAction, ActionCondition actionCondition)
    {
        // If either object is missing, only a resource-not-found error is shown: no child
        // presenter, no back link and no title are set.
        if (null == eventAction || null == actionCondition)
        {
            dialogs.error(cmessages.resourceNotFoundUserMessage());
            return;
        }

        this.eventAction = eventAction;
        this.actionCondition = actionCondition;
        addChildrenToDisplay();

        // The link text uses the action's localized title and leads to that action's page.
        prevPageLinkPresenter.bind(
            messages.goToEventAction(i18nUtil.getLocalizedTitle(eventAction)), new EventActionPlace(eventAction),
            getTreePlace(eventAction));

        // Runs after actionCondition is assigned, so the guard in refreshDisplay passes and the
        // title is shown.
        refreshDisplay();
    }

}

/*
 * Shows the admin card of one event action on a page with a single hidden tab. init must come
 * before binding, since onBind reads the stored place. onBind then takes the action from the place
 * or requests it by code from the metainfo service, and subscribes to action updates on the event
 * bus. When the action arrives, haveEventAction builds child presenters for the event description,
 * the action parameters and the conditions, binds the back link and sets the title. Later updates
 * with the same code re-initialise those children and redraw the page.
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
import ru.weldalix.metainfo.client.events.EventActionUpdatedEvent;
import ru.weldalix.metainfo.client.events.EventActionUpdatedHandler;
import ru.weldalix.metainfo.shared.eventaction.Action;
import ru.weldalix.metainfo.shared.eventaction.Event;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;
import ru.weldalix.metainfoadmin.client.escalation.EscalationPlace;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionFactory.EventCreator;

/**
 * Карточка действия по событию: описание события, параметры действия и условия выполнения.
 * Действие берется из плейса или загружается по коду.
 */
public class EventActionPresenter extends AdminTabPresenter
        implements
            EventActionUpdatedHandler,
            ActivityPresenter<EventActionPlace>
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
    EventActionFactory factory;
    @Inject
    Dialogs dialogs;
    @Inject
    I18nUtil i18nUtil;

    private EventActionPlace place;
    /**
     * Stays null until the action is taken from the place or loaded, and stays null if loading
     * returns nothing; refreshDisplay and onEventActionUpdated check it for that reason.
     */
    private EventAction eventAction;

    /**
     * Left null when the factory has no event creator for the action's event type, so every use of
     * it is null-checked.
     */
    private EventInfoPresenterBase<Event> eventInfoPresenter;
    private EventActionInfoPresenterBase<Action> actionInfoPresenter;
    private ActionConditionsPresenter conditionsPresenter;

    @Inject
    public EventActionPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        // Одна безымянная вкладка, поэтому полоса вкладок скрыта
        getDisplay().setTabsVisible(false);
    }

    @Override
    public void init(EventActionPlace place)
    {
        this.place = place;
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    public void onEventActionUpdated(EventActionUpdatedEvent e)
    {
        // An update received before the action is loaded is dropped by the null check on
        // eventAction, and so is one for an action with another code.
        EventAction updated = e.getEventAction();
        // Обновления других действий эту карточку не касаются
        if (null == eventAction || null == updated || !eventAction.getCode().equals(updated.getCode()))
        {
            return;
        }
        // The updated object replaces the current one. The action and conditions presenters are
        // not null-checked because haveEventAction builds them right after setting eventAction;
        // the event description presenter exists only for some event types.
        eventAction = updated;
        if (null != eventInfoPresenter)
        {
            eventInfoPresenter.init(eventAction.getEvent(), eventAction.getLinkedClasses());
        }
        // The action presenter is given the new action through setEventAction, while the
        // conditions presenter is re-initialised with init as on first build.
        actionInfoPresenter.setEventAction(eventAction);
        conditionsPresenter.init(eventAction);
        refreshDisplay();
        refreshChildPresenters();
    }

    @Override
    public void refreshDisplay()
    {
        // Действие загружается асинхронно; до загрузки обновлять нечего
        if (null == eventAction)
        {
            return;
        }
        getDisplay().setTitle(i18nUtil.getLocalizedTitle(eventAction));
        getDisplay().refresh();
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // The display holder is the tab's content: it is empty now and receives the child displays
        // once the action is known.
        getDisplay().addTabDisplay("", displayHolder, "EventAction");

        // A place that already carries the action skips the server request entirely.
        if (null != place.getEventAction())
        {
            haveEventAction(place.getEventAction());
        }
        else
        {
            // The loaded value, possibly null, goes to haveEventAction, which reports a missing
            // action as an error.
            metainfoService.getEventAction(place.getCode(), new BasicCallback<EventAction>()
            {
                @Override
                protected void handleSuccess(EventAction value)
                {
                    haveEventAction(value);
                }
            });
        }
        // Subscribes after the load has started; updates that arrive before the action is set fall
        // through onEventActionUpdated's null check.
        registerHandler(eventBus.addHandler(EventActionUpdatedEvent.getType(), this));
    }

    @Override
    protected void onUnbind()
    {
    }

    /**
     * Добавление презентеров описания события, параметров действия и условий
     */
    private void addChildrenToDisplay()
    {
        // Описание есть только у событий со своим создателем (как на форме действия)
        EventCreator<Event> eventCreator = factory.getEventCreator(eventAction.getEvent().getEventType());
        // Children go into the holder in a fixed order: event description when available, then
        // action parameters, then conditions. Each is registered as a child presenter so that
        // refreshChildPresenters also reaches it.
        if (null != eventCreator)
        {
            eventInfoPresenter = eventCreator.infoPresenter();
            eventInfoPresenter.init(eventAction.getEvent(), eventAction.getLinkedClasses());
            displayHolder.add(eventInfoPresenter.getDisplay());
            registerChildPresenter(eventInfoPresenter);
        }

        actionInfoPresenter = factory.getInfoPresenter(eventAction);
        actionInfoPresenter.init(eventAction);
        displayHolder.add(actionInfoPresenter.getDisplay());
        registerChildPresenter(actionInfoPresenter);

        conditionsPresenter = factory.getConditionsPresenter(eventAction);
        conditionsPresenter.init(eventAction);
        displayHolder.add(conditionsPresenter.getDisplay());
        registerChildPresenter(conditionsPresenter);
    }

    /**
     * Место списка, к которому относится действие
     */
    private Place getTreePlace(EventAction eventAction)
    {
        // Действия эскалаций перечислены на странице эскалаций, остальные - в списке действий
        if (EventType.escalation.equals(eventAction.getEvent().getEventType()))
        {
            // Escalation actions lead back to the escalation page; every other type leads back to
            // the shared list place.
            return new EscalationPlace();
        }
        return EventActionsPlace.INSTANCE;
    }

    private void haveEventAction(EventAction eventAction)
    {
        // A null result (action not found) shows an error dialog and leaves the card empty, with
        // eventAction still null.
        if (null == eventAction)
        {
            dialogs.error(cmessages.resourceNotFoundUserMessage());
            return;
        }
        // eventAction must be set before addChildrenToDisplay, which reads its event, linked
        // classes and type.
        this.eventAction = eventAction;
        addChildrenToDisplay();

        Place treePlace = getTreePlace(eventAction);
        // The same list place is passed for both place arguments of the back link.
        prevPageLinkPresenter.bind(messages.goToEventActions(), treePlace, treePlace);

        refreshDisplay();
    }
}

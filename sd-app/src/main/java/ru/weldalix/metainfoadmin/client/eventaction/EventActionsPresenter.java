/*
 * Page of the event actions list: one hidden tab titled from messages, whose content is the
 * injected tab presenter's display. On bind, that presenter is added as the tab and registered as
 * a child so that it follows this page's lifecycle calls; the place carries no parameters.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;

/**
 * Страница списка действий по событиям: одна вкладка со списком событий и действий
 */
public class EventActionsPresenter extends AdminTabPresenter implements ActivityPresenter<EventActionsPlace>
{
    @Inject
    EventActionMessages messages;

    @Inject
    EventActionsTabPresenter eventActionsTabPresenter;

    @Inject
    public EventActionsPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        // Одна безымянная вкладка, поэтому полоса вкладок скрыта
        getDisplay().setTabsVisible(false);
    }

    @Override
    public void init(EventActionsPlace place)
    {
        // параметров нет
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setTitle(messages.eventActions());
        // The tab presenter is registered as a child after its display is added, so refreshes
        // reach the list shown in the tab.
        getDisplay().addTabDisplay("", eventActionsTabPresenter.getDisplay(), "eventActions");
        registerChildPresenter(eventActionsTabPresenter);
    }

    @Override
    protected void onUnbind()
    {
    }
}

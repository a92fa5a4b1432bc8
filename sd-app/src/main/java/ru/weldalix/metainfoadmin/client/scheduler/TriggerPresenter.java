/*
 * Opens the page of one trigger. It takes the trigger from the TriggerPlace or, when the place has
 * only a code, loads it through the metainfo service, and then builds a TriggerInfoPresenter for
 * it. init must run before bind, since onBind reads the place. The page title, the back link to
 * the scheduler task and the single card tab are set only once the trigger is known.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ResourceCallback;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;

/**
 * Класс для представления триггера
 * 
 */
public class TriggerPresenter extends AdminTabPresenter implements ActivityPresenter<TriggerPlace>
{
    /**
     * Инжектор для модуля "Расчеты"
     */
    @Inject
    SchedulerGinjector injector;
    
    @Inject
    SchedulerTaskMessages messages;
    
    @Inject
    protected CommonMessages cmessages;
    
    /**
     * Сервис для работы с триггерами
     */
    @Inject
    AdminMetainfoServiceAsync metainfoService;
    /**
     * Презентер информации о триггере
     */
    TriggerInfoPresenter infoPresenter;
    
    private TriggerPlace place;

    /**
     * Конструктор
     * 
     * @param display
     *            отображение
     * @param observer
     *            наблюдатель
     */
    @Inject
    public TriggerPresenter(AdminTabDisplay display, EventBus observer)
    {
        super(display, observer);
        // Tabs are hidden from the start; haveTrigger later adds the one card tab.
        getDisplay().setTabsVisible(false);
    }

    @Override
    public void init(TriggerPlace place)
    {
        this.place = place;
    }
    
    @Override
    public String mayStop()
    {
        // Returning null lets navigation leave this page without a confirmation prompt.
        return null;
    }

    @Override
    public void refreshDisplay()
    {
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // A place built from a Trigger object avoids the request; a place parsed from a history
        // token, such as "trigger:" followed by a code, has only the code and must fetch the
        // trigger.
        if (null != place.getTrigger())
        {
            haveTrigger(place.getTrigger());
        }
        else
        {           
            metainfoService.getTrigger(place.getCode(), new ResourceCallback<Trigger>(cmessages)
            {
                @Override
                protected void handleSuccess(Trigger value)
                {
                    haveTrigger(value);
                }
            });
        }
    }

    /**
     * После получения триггера
     * 
     * @param trigger
     *            триггер
     */
    private void haveTrigger(Trigger trigger)
    {
        // A new info presenter is created for each trigger and initialised before bind, because
        // its onBind reads the trigger.
        infoPresenter = injector.triggerInfoPresenter();
        infoPresenter.init(trigger);
        infoPresenter.bind();
        getDisplay().setTitle(trigger.getTitle());
        prevPageLinkPresenter.bind(messages.toSchedulerTask(), new SchedulerTaskPlace(trigger.getSchTaskCode()), new SchedulerPlace());
        getDisplay().refresh();
        // The card tab is added last and is keyed with the place prefix.
        getDisplay().addTabDisplay(messages.triggerCard(), infoPresenter.getDisplay(), TriggerPlace.PLACE_PREFIX);
    }
    
    @Override
    protected void onUnbind()
    {
        // infoPresenter stays null while the asynchronous fetch is pending, so an unbind before
        // the fetch returns must skip it.
        if (null != infoPresenter)
        {
            infoPresenter.unbind();
        }
    }

}

/*
 * Hosts a timer card inside an admin tab page whose tabs are hidden. On bind it obtains the timer
 * definition, either carried by the place or loaded by code from the metainfo service. It then
 * creates, initializes and binds a TimerInfoPresenter, sets the page title and the back link to
 * the timers list, and adds the card as a tab. A refresh callback handed to the card stores the
 * updated definition and redraws both the title and the card.
 */
package ru.weldalix.metainfoadmin.client.timer;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ResourceCallback;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;

/**
 * Отображение карточки таймера.
 */
public class TimerPresenter extends AdminTabPresenter implements ActivityPresenter<TimerPlace>
{
    @Inject
    TimerMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    I18nUtil i18nUtil;
    @Inject
    AdminMetainfoServiceAsync metainfoService;
    @Inject
    TimersPlace timersPlace;

    Provider<TimerInfoPresenter> timerInfoPresenterProvider;

    private TimerInfoPresenter infoPresenter;
    private TimerPlace place;
    private TimerDefinition timerDefinition;
    private OnStartCallback<TimerDefinition> refreshCallback;

    /**
     * Конструктор
     *
     */
    @Inject
    public TimerPresenter(AdminTabDisplay display, EventBus eventBus, Provider<TimerInfoPresenter> timerInfoPresenterProvider)
    {
        super(display, eventBus);
        this.timerInfoPresenterProvider = timerInfoPresenterProvider;
        getDisplay().setTabsVisible(false);
    }

    @Override
    public void init(TimerPlace place)
    {
        this.place = place;
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    public void refreshDisplay()
    {
        // Until the definition has arrived, infoPresenter is still null, so the refresh must stop
        // here.
        if (null == timerDefinition)
        {
            return;
        }

        getDisplay().setTitle(i18nUtil.getLocalizedTitle(timerDefinition));
        getDisplay().refresh();

        infoPresenter.setTimerDefinition(timerDefinition);
        infoPresenter.refreshDisplay();
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        // Created before the definition is obtained, because haveTimerDefinition passes it to the
        // card's init.
        refreshCallback = new OnStartBasicCallback<TimerDefinition>(getDisplay())
        {
            @Override
            protected void handleSuccess(TimerDefinition value)
            {
                timerDefinition = value;
                refreshDisplay();
            }
        };

        // A definition carried by the place saves a server round trip; a place made from a history
        // token carries only the code.
        if (null != place.getTimerDefinition())
        {
            haveTimerDefinition(place.getTimerDefinition());
        }
        else
        {
            metainfoService.getTimerDefinition(place.getCode(), new ResourceCallback<TimerDefinition>(cmessages)
            {
                @Override
                protected void handleSuccess(TimerDefinition value)
                {
                    haveTimerDefinition(value);
                }
            });
        }
    }

    @Override
    protected void onUnbind()
    {
        // The card exists only if a definition arrived before unbinding.
        if (null != infoPresenter)
        {
            infoPresenter.unbind();
        }
    }

    private void haveTimerDefinition(TimerDefinition timerDefinition)
    {
        this.timerDefinition = timerDefinition;
        // A new card comes from the provider each time a definition is obtained, and it must be
        // initialized before it is bound.
        infoPresenter = timerInfoPresenterProvider.get();
        infoPresenter.init(timerDefinition, refreshCallback);
        infoPresenter.bind();

        getDisplay().setTitle(i18nUtil.getLocalizedTitle(timerDefinition));

        prevPageLinkPresenter.bind(messages.toTimerDefinitionList(), timersPlace);

        getDisplay().refresh();

        // The card is added as a tab with an empty title; the tab bar was hidden in the
        // constructor.
        getDisplay().addTabDisplay("", infoPresenter.getDisplay(), "timerDefinitionDisplay");
    }
}

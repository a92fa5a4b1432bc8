/*
 * Admin page for one inbound mail server. init stores the place, and onBind reads it, so init must
 * run first. onBind registers for update events and points the back link at mail parameters. It
 * then uses the config carried by the place or loads it by code from the service. haveServerConfig
 * records the config, pushes a back-link entry, binds the info presenter into the single tab and
 * sets the title. Update events replace the stored config and refresh the title.
 */
package ru.weldalix.mailreader.client.receiver;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.activity.PrevLinkContainer;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.mailreader.client.MailreaderMessages;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.client.events.InboundMailServerUpdateEvent;
import ru.weldalix.mailreader.client.events.InboundMailServerUpdatedHandler;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;
import ru.weldalix.metainfoadmin.client.mail.MailMessages;
import ru.weldalix.metainfoadmin.client.mail.MailParametersPlace;

/**
 * Displays properties of mailServerConfig.
 */
public class InboundMailServerConfigPresenter extends AdminTabPresenter
        implements InboundMailServerUpdatedHandler, ActivityPresenter<InboundMailServerConfigPlace>
{
    @Inject
    MailreaderMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    MailMessages smessages;

    @Inject
    MailreaderMetainfoService mrMetainfoService;

    @Inject
    InboundMailServerInfoPresenter infoPresenter;

    @Inject
    PrevLinkContainer prevLinkContainer;

    @Inject
    InboundMailServerMessages inboundMailMessages;

    @Inject
    PlaceController placeController;

    @Inject
    Dialogs dialogs;

    @Inject
    I18nUtil i18nUtil;

    /**
     * Null until a config arrives, and again when loading finds none.
     */
    InboundMailServerConfig mailServerConfig;

    private InboundMailServerConfigPlace place;

    @Inject
    public InboundMailServerConfigPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        // Tab headers are hidden; haveServerConfig adds the page's only tab.
        getDisplay().setTabsVisible(false);
    }

    @Override
    public void init(InboundMailServerConfigPlace place)
    {
        // onBind dereferences this place, so binding before init fails on a null place.
        this.place = place;
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    public void onInboundMailServerUpdated(InboundMailServerUpdateEvent event)
    {
        // The event's config replaces the stored one and only the display title is refreshed; the
        // info presenter is not re-initialized here.
        mailServerConfig = event.getMailServerConfig();
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        getDisplay().refresh();
        // Before a config arrives, only the display refresh happens and the title is left
        // untouched.
        if (null!=mailServerConfig)
        {
            getDisplay().setTitle(i18nUtil.getLocalizedTitle(mailServerConfig));
        }
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        addHandler(InboundMailServerUpdateEvent.getType(), this);
        prevPageLinkPresenter.bind(cmessages.back(), new MailParametersPlace());

        // A place built from a config object skips the service round trip.
        if (null!=place.getServerConfig())
            // место уже содержит объект
        {
            haveServerConfig(place.getServerConfig());
        }
        else
        {
            // The load is asynchronous, so the page stays without its tab until the callback runs.
            mrMetainfoService.getInboundMailServerConfig(place.getCode(), new BasicCallback<InboundMailServerConfig>()
            {
                @Override
                protected void handleSuccess(InboundMailServerConfig value)
                {
                    haveServerConfig(value);
                }
            });
        }
    }

    @Override
    protected void onUnbind()
    {
        infoPresenter.unbind();
    }

    /**
     * Shows the obtained mail server configuration.
     */
    private void haveServerConfig(InboundMailServerConfig serverConfig)
    {
        mailServerConfig = serverConfig;

        // A missing config shows an error dialog and returns before any back link, tab or title is
        // set.
        if (mailServerConfig==null)
        {
            dialogs.error(cmessages.resourceNotFoundUserMessage());
            return;
        }

        // The back-link entry pairs a message built from the server's title with the current
        // place.
        prevLinkContainer.pushPlace(inboundMailMessages.toMailParams(i18nUtil.getLocalizedTitle(serverConfig)),
                placeController.getWhere());

        infoPresenter.init(serverConfig);
        infoPresenter.bind();

        // The tab gets an empty caption; the last argument is passed as written.
        getDisplay().addTabDisplay("", infoPresenter.getDisplay(), "innbound-mail-server");

        // Runs after mailServerConfig is set, so the title comes from the new config.
        refreshDisplay();
    }
}

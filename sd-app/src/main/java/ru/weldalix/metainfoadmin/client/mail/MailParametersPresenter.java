/*
 * Parent tab presenter for the mail connection parameters. initTabs adds one tab for each provider
 * in the injected list, in list order, and adds the outgoing mail tab last. It then keeps the
 * selected tab and the place in step in both directions. A change in place parameters reselects
 * the tab. A tab the user selects leads to a new MailParametersPlace naming that tab's code.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.activity.PlacePrametersChangeEvent;
import ru.weldalix.core.client.activity.PlacePrametersChangeHandler;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfoadmin.client.AbstractPlaceTabPresenter;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;

/**
 * Родительский Presenter для Inbound/Outbound конфигурации почты.
 */
public class MailParametersPresenter extends AbstractPlaceTabPresenter<AdminTabDisplay, MailParametersPlace>
{
    @Inject
    MailMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    SendMailConfigPresenter sendMailParametersPresenter;
    @Inject
    MailParametersPresentersProviders mailParametersPresentersProviders;

    @Inject
    public MailParametersPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Does nothing with the place; the tab is read from the place through getTabFromPlace and
     * selectTabFromPlace.
     */
    @Override
    public void init(MailParametersPlace place)
    {
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    protected void initTabs(final AsyncCallback<Void> callback)
    {
        getDisplay().setTitle(cmessages.connectionParameters());

        // Each provider's get() supplies the presenter for one tab. That tab's title comes from
        // getTabTitle.
        for (Provider<Presenter> mailTabProvider: mailParametersPresentersProviders)
        {
            Presenter presenter = mailTabProvider.get();
            String title = getTabTitle(presenter);
            addTab(title, presenter, "Mail.inboundMail");
        }

        addTab(messages.outgoingMail(), sendMailParametersPresenter, "Mail.sendMailParameters");

        getDisplay().setOneTabShowed(true);

        // Reports that the tabs are set up. The handlers below are registered after this call.
        callback.onSuccess(null);

        // When the place's parameters change without a new presenter, for example when moving
        // through history, the tab named by the place is selected again.
        registerHandler(eventBus.addHandler(PlacePrametersChangeEvent.getType(), new PlacePrametersChangeHandler()
        {
            @Override
            public void onPlacePrametersChanged(PlacePrametersChangeEvent event)
            {
                selectTabFromPlace();
            }
        }));

        registerHandler(getDisplay().addSelectionHandler(new SelectionHandler<Integer>()
        {
            @Override
            public void onSelection(SelectionEvent<Integer> event)
            {
                // Navigates only while bound and when the selected index differs from the place's
                // tab. The new place carries the tab code stored at the selected index.
                if (isBound() && event.getSelectedItem() != getTabFromPlace())
                {
                    placeController.goTo(
                        new MailParametersPlace(tabs.get(getDisplay().getSelectedTab())));
                }
            }
        }));

        // Opens the tab named by the current place.
        selectTabFromPlace();
    }

    /**
     * Looks for a title on the presenter first, then on its display. If neither implements
     * ITitled, the title is null.
     */
    private String getTabTitle(Presenter presenter)
    {
        if (presenter instanceof ITitled)
        {
            return ((ITitled) presenter).getTitle();
        }

        Display display = presenter.getDisplay();

        if (display instanceof ITitled)
        {
            return ((ITitled) display).getTitle();
        }

        return null;
    }
}

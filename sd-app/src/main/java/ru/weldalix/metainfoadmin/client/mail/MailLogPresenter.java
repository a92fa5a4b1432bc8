/*
 * Hosts the mail log screen as two tabs, the processing log and the inbox messages, and keeps the
 * selected tab in step with MailLogPlace. When place parameters change, the tab named by the place
 * is selected. When the user selects a tab, the presenter navigates to a new place carrying that
 * tab's code, which in turn raises the place handler. Tab presenters come from GIN async
 * providers, so their code can be loaded on demand.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.common.base.Function;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.PlacePrametersChangeEvent;
import ru.weldalix.core.client.activity.PlacePrametersChangeHandler;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfoadmin.client.AbstractPlaceTabPresenter;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;

/**
 * Представляет логи обработки писем
 * 
 */

public class MailLogPresenter extends AbstractPlaceTabPresenter<AdminTabDisplay, MailLogPlace>
{
    @Inject
    private MailMessages messages;

    @Inject
    private AsyncProvider<MailLogTabPresenter> mailLogTabPresenterProvider;
    @Inject
    private AsyncProvider<InboxMessagesTabPresenter> inboxMessagesTabPresenterProvider;

    @Inject
    protected MailLogPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void initTabs(AsyncCallback<Void> callback)
    {
        // The order of these calls fixes the tab indices, 0 for the log and 1 for the inbox, which
        // the selection handler compares with getTabFromPlace.
        addTab(messages.mailLogTab(), mailLogTabPresenterProvider, "Mail.mailLogTab");
        addTab(messages.inboxMailTab(), inboxMessagesTabPresenterProvider, "Mail.inboxMessagesTab");
        // Runs after both tabs exist, so the place's tab code can be matched to a registered tab.
        selectTabFromPlace();
        callback.onSuccess(null);
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setTitle(messages.mailLog());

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
                // Skipping navigation when the selection already matches the place prevents a loop
                // between place changes and tab selection. isBound ignores events that arrive
                // after unbinding.
                if (isBound() && event.getSelectedItem() != getTabFromPlace())
                {
                    // Builds the place from the code of the currently selected tab, so the browser
                    // history records which tab is open.
                    placeController.goTo(new MailLogPlace(tabs.get(getDisplay().getSelectedTab())));
                }
            }
        }));

    }

    /**
     * Overload that passes an identity function, so each tab presenter is used exactly as the
     * provider returns it.
     */
    private void addTab(String msg, AsyncProvider provider, String code)
    {
        addTab(msg, provider, new Function<Presenter, Presenter>()
        {
            @Override
            public Presenter apply(Presenter input)
            {
                return input;
            }
        }, code);
    }
}

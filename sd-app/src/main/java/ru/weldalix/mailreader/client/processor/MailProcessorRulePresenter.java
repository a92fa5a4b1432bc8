/*
 * Shows one mail processing rule as an admin page, with a script tab and, for a current (not old)
 * version, a version history tab. init must store the place before binding, because onBind reads
 * it. onBind either uses the rule carried by the place or loads it by code, and then
 * haveMailProcessorRule sets the title, back link, child presenters, tabs and handlers. Tab index
 * 1 maps to the "history" tab code and every other index maps to the processor code. Selecting a
 * tab navigates to a new place, and place-parameter events select the tab that matches the current
 * place.
 */
package ru.weldalix.mailreader.client.processor;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.activity.PlacePrametersChangeEvent;
import ru.weldalix.core.client.activity.PlacePrametersChangeHandler;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;

public class MailProcessorRulePresenter extends AdminTabPresenter implements ActivityPresenter<MailProcessorRulePlace>
{
    /**
     * Tab code written into the place for index 1; getTabIndxFromPlace reads it back to pick that
     * tab.
     */
    private static final String HISTORY_TAB = "history";
    private static final String PROCESSOR_TAB = "mail-processor";
    @Inject
    private CommonMessages messages;
    @Inject
    private MailreaderMetainfoService mrMetainfoService;
    @Inject
    private MailProcessorRuleInfoPresenter infoPresenter;
    @Inject
    private MailProcessorRuleVersionsPresenter versionsPresenter;
    @Inject
    private MailProcessorsPlace mailProcessorsPlace;
    @Inject
    private PlaceController placeController;
    @Inject
    private Dialogs dialogs;
    @Inject
    private I18nUtil i18nUtil;

    /**
     * Set by init and read later by onBind and haveMailProcessorRule, so a bind without init fails
     * on null.
     */
    private MailProcessorRulePlace place;

    @Inject
    public MailProcessorRulePresenter(AdminTabDisplay display,
            EventBus eventBus)
    {
        super(display, eventBus);
        // The tabs are hidden at construction, before any tab is added.
        getDisplay().setTabsVisible(false);
    }

    @Override
    public void init(MailProcessorRulePlace place)
    {
        this.place = place;
    }

    @Override
    public String mayStop()
    {
        // Always returns null, whatever the page state.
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
        // A place built from a row object, as in the versions table, already carries the rule,
        // which saves a server round trip.
        if (null != place.getProcessorRule())
        {
            haveMailProcessorRule(place.getProcessorRule());
        }
        else
        {

            // Only the code is known here; the loaded value may be null, which
            // haveMailProcessorRule turns into an error dialog.
            mrMetainfoService.getMailProcessorRule(place.getCode(), new BasicCallback<MailProcessorRule>()
            {
                @Override
                protected void handleSuccess(MailProcessorRule value)
                {
                    haveMailProcessorRule(value);
                }
            });
        }
    }

    @Override
    protected void onUnbind()
    {
        infoPresenter.unbind();
        versionsPresenter.unbind();
    }

    /**
     * Index 1 gives "history"; 0, or any other index, gives "mail-processor".
     */
    private String getPlaceCodeFromIndx(int i)
    {
        if (i == 1)
        {
            return HISTORY_TAB;
        }
        return PROCESSOR_TAB;
    }

    /**
     * Inverse of getPlaceCodeFromIndx, but based on the controller's current place, not the stored
     * one: a place with tab "history" gives 1, a place with any other tab gives 0, and any other
     * place type also gives 0.
     */
    private int getTabIndxFromPlace()
    {
        if (!(placeController.getWhere() instanceof MailProcessorRulePlace))
            return 0;
        MailProcessorRulePlace place = (MailProcessorRulePlace)placeController.getWhere();
        return HISTORY_TAB.equals(place.getTab()) ? 1 : 0;
    }

    private void haveMailProcessorRule(final MailProcessorRule mailProcessorRule)
    {
        // A missing rule leaves the page empty with no tabs and no handlers registered.
        if (null == mailProcessorRule)
        {
            dialogs.error(messages.resourceNotFoundUserMessage());
            return;
        }

        getDisplay().setTitle(i18nUtil.getLocalizedTitle(mailProcessorRule));

        // The back link always leads to the shared list place.
        prevPageLinkPresenter.bind(messages.back(), mailProcessorsPlace, false, false);

        infoPresenter.init(mailProcessorRule);
        infoPresenter.bind();

        //вкладка с информацией
        getDisplay().addTabDisplay(messages.script(), infoPresenter.getDisplay(), PROCESSOR_TAB);

        //вкладка с историей версий
        if (!mailProcessorRule.isOldVersion())
        {
            versionsPresenter.init(mailProcessorRule);
            versionsPresenter.bind();
            getDisplay().addTabDisplay(messages.history(), versionsPresenter.getDisplay(), "versionsPresenter");

            // On first build, the history tab is selected only when the place asks for it;
            // otherwise the first tab stays selected.
            if (HISTORY_TAB.equals(place.getTab()))
            {
                getDisplay().selectTab(getTabIndxFromPlace());
            }
        }

        // When the place parameters change, for example through browser history, the tab is
        // re-selected from the controller's current place.
        registerHandler(eventBus.addHandler(PlacePrametersChangeEvent.getType(), new PlacePrametersChangeHandler()
        {
            @Override
            public void onPlacePrametersChanged(PlacePrametersChangeEvent event)
            {
                getDisplay().selectTab(getTabIndxFromPlace());
            }
        }));

        registerHandler(getDisplay().addSelectionHandler(new SelectionHandler<Integer>()
        {
            @Override
            public void onSelection(SelectionEvent<Integer> event)
            {
                // Guards against a loop: a selectTab driven by a place change produces an index
                // equal to the place's index, so no goTo follows. Events after unbind are also
                // ignored.
                if (isBound() && event.getSelectedItem() != getTabIndxFromPlace())
                {
                    // Selecting index 1 for rule code c navigates to a place with code c and tab
                    // "history"; any other index uses "mail-processor".
                    placeController.goTo(new MailProcessorRulePlace(mailProcessorRule.getCode(),
                            getPlaceCodeFromIndx(event.getSelectedItem())));
                }
            }
        }));
        // Called after all tabs and handlers are in place, so the display refreshes with the
        // complete set.
        getDisplay().refresh();
    }
}

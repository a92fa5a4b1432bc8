/*
 * Presenter for an import configuration card shown as a tabbed admin page that follows the current
 * place. On bind it sets up a back link, then either uses the config carried by the place or
 * requests it from the server by UUID. Both paths end in the same callback, which builds the
 * attributes and history tab presenters, adds their tabs and selects the tab named in the place. A
 * user's tab choice is written back into a cloned place and navigated to, while place parameter
 * changes re-select the tab, so the tabs and the place stay in sync.
 */
package ru.weldalix.advimport.client.admin.config.card;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.advimport.client.admin.AdvImportConfigPlace;
import ru.weldalix.advimport.client.admin.AdvImportMessages;
import ru.weldalix.advimport.client.admin.AdvImportPlace;
import ru.weldalix.advimport.client.admin.config.card.attributes.AdvImportConfigCardAttributesPresenterFactory;
import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.dispatch.GetConfigurationAction;
import ru.weldalix.advimport.shared.dispatch.GetConfigurationResponse;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.PrevPageLinkPresenter;
import ru.weldalix.core.client.activity.PlacePrametersChangeEvent;
import ru.weldalix.core.client.activity.PlacePrametersChangeHandler;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ResourceCallback;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfoadmin.client.AbstractPlaceTabPresenter;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;

/**
 * Презентер карточки настройки импорта
 */
public class AdvImportConfigCardPresenter extends AbstractPlaceTabPresenter<AdminTabDisplay, AdvImportConfigPlace>
{
    @Inject
    DispatchAsync dispatch;
    @Inject
    AdvImportConfigCardAttributesPresenterFactory attributesPresenterFactory;
    @Inject
    HistoryPresenterFactory historyPresenterFactory;

    /**
     * Shared by both load paths in onBind; as an inner class it reads the injected factories when
     * it runs, not when it is constructed.
     */
    private final AsyncCallback<GetConfigurationResponse> bindCallback;
    CommonMessages messages;
    @Inject
    AdvImportMessages advImportMessages;
    @Inject
    CoreGinjector.PrevPageLinkPresenterFactory prevPageLinkPresenterFactory;
    @Inject
    I18nUtil i18nUtil;

    /**
     * Assigned only in BindCallback.handleSuccess, before the tabs are added, so it is set by the
     * time the history tab can be selected.
     */
    private Presenter historyPresenter;

    @Inject
    public AdvImportConfigCardPresenter(AdminTabDisplay display, EventBus eventBus, CommonMessages messages)
    {
        super(display, eventBus);
        this.messages = messages;
        bindCallback = new BindCallback(display, messages);
    }

    @Override
    protected void initTabs(AsyncCallback<Void> callback)
    {
        // вкладки добавляются после получения данных с сервера, в колбеке
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // Back link leading to the configuration list place.
        PrevPageLinkPresenter prevPageLinkPresenter = prevPageLinkPresenterFactory.create(display.getPrevPageLink());
        prevPageLinkPresenter.bind(advImportMessages.toConfigList(), new AdvImportPlace());
        // The cast assumes the current place is an AdvImportConfigPlace; any other place type
        // throws ClassCastException here.
        AdvImportConfigPlace place = (AdvImportConfigPlace)placeController.getWhere();
        // A place that already carries the config skips the server round trip; wrapping it in a
        // response lets both branches run the same success handling.
        if (place.getConfig() == null)
        {
            // The id sent is the place UUID with the prefix advimport$, for example UUID abc
            // becomes advimport$abc.
            dispatch.execute(new GetConfigurationAction("advimport$" + place.getUUID()), bindCallback);
        }
        else
        {
            // Called synchronously, so this branch finishes before the handlers below are
            // registered.
            bindCallback.onSuccess(new GetConfigurationResponse(place.getConfig()));
        }

        // Re-selects the tab when place parameters change without a new presenter being bound.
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
                // Selections that already match the place are ignored, so re-selecting the tab
                // named in the place does not navigate again.
                if (isBound() && event.getSelectedItem() != getTabFromPlace())
                {
                    // The value looked up is the id string given to addTab, which is why it is
                    // compared with the history id constant.
                    String selectedTabName = tabs.get(event.getSelectedItem());
                    if (BindCallback.ADVIMPORT_CONFIG_HISTORY_HTML_ID.equals(selectedTabName))
                    {
                        // The history is refreshed each time its tab is chosen, not only once at
                        // load.
                        historyPresenter.refreshDisplay();
                    }

                    // Cloning leaves the current place object unchanged; only the copy gets the
                    // new tab name.
                    AdvImportConfigPlace clonePlace = ((AdvImportConfigPlace)placeController.getWhere()).cloneIt();
                    clonePlace.setTab(selectedTabName);
                    placeController.goTo(clonePlace);
                }
            }
        }));
    }

    /**
     * Builds the card from a loaded configuration; the ResourceCallback base receives the tab
     * display and messages.
     */
    private class BindCallback extends ResourceCallback<GetConfigurationResponse>
    {
        /**
         * Tab ids, also used by the selection handler to recognise the history tab.
         */
        private static final String ADVIMPORT_CONFIG_ATTRIBUTES_HTML_ID = "advimportConfigAttributes";
        private static final String ADVIMPORT_CONFIG_HISTORY_HTML_ID = "advimportConfigHistory";

        public BindCallback(Display display, CommonMessages messages)
        {
            super(display, messages);
        }

        @Override
        protected void handleSuccess(GetConfigurationResponse response)
        {
            ImportConfigContainer config = response.get();
            Presenter attrPresenter = attributesPresenterFactory.create(config,
                    AdvImportConfigCardPresenter.this.getDisplay());
            // Stored in the field because the selection handler refreshes it later.
            historyPresenter = historyPresenterFactory.create(config);
            attrPresenter.bind();
            historyPresenter.bind();

            // Re-enables the card display once the data is in hand.
            AdvImportConfigCardPresenter.this.getDisplay().stopProcessing();
            AdvImportConfigCardPresenter.this.getDisplay().setTitle(i18nUtil.getLocalizedTitle(config));

            // Attributes tab is added first, history second.
            addTab(AdvImportConfigCardPresenter.this.messages.attributes(), attrPresenter,
                    ADVIMPORT_CONFIG_ATTRIBUTES_HTML_ID);
            addTab(AdvImportConfigCardPresenter.this.messages.history(), historyPresenter,
                    ADVIMPORT_CONFIG_HISTORY_HTML_ID);
            attrPresenter.refreshDisplay();
            historyPresenter.refreshDisplay();
            // Runs only after both tabs exist, so the tab named in the place can be found.
            selectTabFromPlace();
        }
    }
}

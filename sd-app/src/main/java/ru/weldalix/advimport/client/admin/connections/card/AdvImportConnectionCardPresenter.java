/*
 * Builds the card page for a single import connection. On bind it adds a back link to the
 * connections list and then gets the connection. If the current place already carries the object,
 * that object is used; otherwise it is requested from the server by its code. Both paths end in
 * the same BindCallback, which hands the connection to the info presenter and shows that presenter
 * as the only tab, with the tab strip hidden. init does nothing, because the place is read from
 * the place controller in onBind.
 */
package ru.weldalix.advimport.client.admin.connections.card;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.advimport.client.admin.AdvImportConnectionPlace;
import ru.weldalix.advimport.client.admin.AdvImportMessages;
import ru.weldalix.advimport.client.admin.AdvImportPlace;
import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.dispatch.GetConnectionAction;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ResourceCallback;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;

public class AdvImportConnectionCardPresenter extends AdminTabPresenter implements ActivityPresenter<AdvImportConnectionPlace>
{
    @Inject
    PlaceController placeController;

    @Inject
    DispatchAsync dispatch;

    @Inject
    AdvImportConnectionInfoPresenter infoPresenter;

    AdvImportMessages messages;

    private final AsyncCallback<SimpleResult<AdvImportConnection>> bindCallback;

    /**
     * Shared success path for the server reply and for the local shortcut in onBind.
     */
    private class BindCallback extends ResourceCallback<SimpleResult<AdvImportConnection>>
    {
        public BindCallback(Display display, CommonMessages messages)
        {
            super(display, messages);
        }

        @Override
        protected void handleSuccess(SimpleResult<AdvImportConnection> response)
        {
            AdvImportConnection connection = response.get();
            // The info presenter gets the connection and this card's display, so it can set the
            // card title itself on each refresh.
            infoPresenter.init(connection, getDisplay());
            infoPresenter.bind();

            getDisplay().stopProcessing();
            // The tab is added with an empty caption and the tab strip is then hidden, so the info
            // panel fills the card.
            getDisplay().addTabDisplay("", infoPresenter.getDisplay(), "advimportConnectionInfo");
            getDisplay().setTabsVisible(false);

            // The values are filled only after the tab is added, which also sets the card title
            // from the connection.
            infoPresenter.refreshDisplay();
        }
    }

    @Inject
    public AdvImportConnectionCardPresenter(AdminTabDisplay display, EventBus eventBus,
        AdvImportMessages messages, CommonMessages cmessages)
    {
        super(display, eventBus);
        this.messages = messages;
        bindCallback = new BindCallback(display, cmessages);
    }


    @Override
    public void init(AdvImportConnectionPlace place)
    {
    }

    @Override
    public String mayStop()
    {
        // Returning null raises no objection to leaving the page.
        return null;
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        prevPageLinkPresenter.bind(messages.toConnectionsList(), new AdvImportPlace(1));
        prevPageLinkPresenter.ensureDebugId("prevPageLink");

        // The cast assumes this presenter is only started for an AdvImportConnectionPlace.
        AdvImportConnectionPlace place = (AdvImportConnectionPlace)placeController.getWhere();
        // When the place carries no connection object, only its code is known, so the connection
        // is loaded through the dispatcher.
        if (place.getConnection() == null)
            dispatch.execute(new GetConnectionAction(place.getConnectionCode()), bindCallback);
        else
            bindCallback.onSuccess(new SimpleResult<AdvImportConnection>(place.getConnection()));
    }

    @Override
    protected void onUnbind()
    {
        // Unbinds the info presenter together with the card.
        if (null != infoPresenter)
            infoPresenter.unbind();
    }


}

/*
 * GWT RPC servlet that takes a client's long-poll request for comet events and hands it to
 * CometService. Dependencies are injected from the Spring context when the container initializes
 * the servlet. Each request records its serialized form in the RPC statistics before it is
 * deserialized.
 */
package ru.weldalix.core.server.comet;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.server.rpc.RemoteServiceAsyncServlet;

import javax.inject.Inject;
import javax.servlet.AsyncContext;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import ru.weldalix.core.server.LocaleUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.dispatch.mbean.RPCRequestStatistic;
import ru.weldalix.core.shared.comet.CometResponse;
import ru.weldalix.core.shared.comet.WaitCometEventsAction;

/**
 * Сервлет для пуша событий по времени
 *
 *
 */
public class CometServlet extends RemoteServiceAsyncServlet implements ru.weldalix.core.client.comet.CometServlet
{
    @Inject
    private RPCRequestStatistic requestStatistic;

    @Inject
    private CometService service;

    @Override
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
        // The servlet container creates this instance rather than Spring, so its @Inject fields
        // are filled here. Any request before init completes would find them null.
        SpringContext.getInstance().autowireBean(this);
    }

    @Override
    public CometResponse waitEvents(WaitCometEventsAction action)
    {
        // The synchronous RPC form always throws, so a reply can only be delivered through the
        // callback.
        throw new UnsupportedOperationException();
    }

    public void waitEvents(final WaitCometEventsAction action, final AsyncContext context,
            AsyncCallback<CometResponse> callback)
    {
        LocaleUtils.initLocale(getThreadLocalRequest().getSession());
        // Events the client reports as received are acknowledged on its connection before the new
        // wait is registered and pending events are flushed.
        service.markAsDelivered(action.getReceivedEvents(), action.getConnectionUuid());
        service.waitEvents(action.getConnectionUuid(), callback);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBeforeRequestDeserialized(String serializedRequest)
    {
        // The raw payload is logged before the parent hook, so the statistics see it even when
        // deserialization later fails.
        requestStatistic.logSerializedRequest(serializedRequest);
        super.onBeforeRequestDeserialized(serializedRequest);
    }
}

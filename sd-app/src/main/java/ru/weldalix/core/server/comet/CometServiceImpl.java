/*
 * Keeps comet events in the events registry and pushes the due ones to each user's open
 * connections, resending them until delivery is confirmed. send(event) stores the event, then,
 * under the user's lock, picks that user's events whose next send date has passed. Each one is
 * routed to connections through its send strategy, and the events are written per connection.
 * Events that are written get a next send date 2000 ms ahead, and the background thread is asked
 * to call send(username) again after that delay, so events still due by then go out again.
 * waitEvents registers a long-poll connection and flushes pending events under the same lock,
 * while markAsDelivered passes acknowledgements to each event's strategy.
 */
package ru.weldalix.core.server.comet;

import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.comet.connections.CometConnection;
import ru.weldalix.core.server.comet.connections.ConnectionsRegistry;
import ru.weldalix.core.server.comet.connections.providers.CometEventSendStrategiesRegistry;
import ru.weldalix.core.server.comet.connections.providers.CometEventSendStrategy;
import ru.weldalix.core.server.comet.events.CometEventInfo;
import ru.weldalix.core.server.comet.events.EventsRegistry;
import ru.weldalix.core.shared.comet.CometResponse;
import ru.weldalix.core.shared.comet.events.CometEvent;

/**
 * Реализация сервиса журнала Асинхронных событий
 *
 */
@Component
public class CometServiceImpl implements CometService
{
    private static final Logger LOG = LoggerFactory.getLogger(CometServiceImpl.class);

    @Inject
    private ConnectionsRegistry connections;

    @Inject
    private CometEventSendStrategiesRegistry sendStrategies;

    @Inject
    private CometUserLocks locks;

    @Inject
    private EventsRegistry events;

    /**
     * Owned by this service; it calls back into send(username) after each planned delay.
     */
    private CometUsernameSendEventsThread sendEventsThread = new CometUsernameSendEventsThread(this);

    protected CometServiceImpl()
    {
        super();
        // The thread blocks on its empty queue until sendInt plans a check, so it uses no injected
        // field before then.
        sendEventsThread.start();
    }

    @Override
    public void markAsDelivered(Collection<String> eventUUIDs, String connectionUUID)
    {
        // An empty acknowledgement list returns before logging or any registry lookup.
        if(eventUUIDs.isEmpty())
        {
            return;
        }

        if(LOG.isDebugEnabled())
        {
            LOG.debug("Events " + eventUUIDs + " delivered");
        }

        for(CometEventInfo info : events.getEventsByUUIDs(eventUUIDs))
        {
            // Delivery is recorded per connection: the strategy chosen for each event gets the
            // acknowledging connection's uuid. UUIDs the registry does not return are skipped.
            sendStrategies.getStrategy(info.getEvent()).markAsDelivered(connectionUUID, info.getEvent());
        }
    }

    @Override
    public void send(CometEvent event)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("Send event [login - {}, event - {}]", event.getLogin(), event.toString());
        }

        // The event is registered before sending, so if no connection takes it now, a later
        // waitEvents or planned check can still find it.
        events.add(new CometEventInfo(event));

        sendEventsThreadSafe(event.getLogin());
    }

    @Override
    public void send(String username)
    {
        sendEventsThreadSafe(username);
    }

    @Override
    public void waitEvents(String uuid, AsyncCallback<CometResponse> callback)
    {
        // добавляем новое соединение
        CometConnection connection = connections.add(uuid, callback);

        // A connection whose login is empty is registered but flushes nothing, since there is no
        // user to lock or match events against.
        if(!StringUtilities.isEmpty(connection.getLogin()))
        {
            String username = connection.getLogin();
            // This takes the same per-user lock as sendEventsThreadSafe, so a flush here cannot
            // interleave with a send to the same user from another thread.
            Lock userLock = locks.getLock(username);
            userLock.lock();
            try
            {
                // проверяем события для пользователя
                sendEvents(username);
                // оставляем одно соединение на сессию после отсылки событий
                connections.sessionKeepOneConnection();
            }
            finally
            {
                userLock.unlock();
            }
        }
    }

    /**
     * Builds a connection-to-events map from each event's send strategy. An event can land under
     * several connections, and an event with no connections is left out of the result.
     */
    private Multimap<CometConnection, CometEvent> groupByConnection(Collection<CometEvent> events)
    {
        Multimap<CometConnection, CometEvent> map = CollectionUtils.newMultimap();
        for(CometEvent event : events)
        {
            CometEventSendStrategy<CometEvent> strategy = sendStrategies.getStrategy(event);
            Collection<CometConnection> connections = strategy.getConnections(event);
            for(CometConnection connection : connections)
            {
                map.put(connection, event);
            }
        }
        return map;
    }

    /**
     * Collects the events whose login equals username and whose next send date has passed. For
     * example, an event stamped t+2000 is skipped by a call at t+1500 and picked by a call at
     * t+2000. Callers must hold the user's lock.
     */
    private void sendEvents(String username)
    {
        List<CometEvent> events = Lists.newArrayList();
        Date currentDate = new Date();
        for(CometEventInfo info : this.events.getAllEvents())
        {
            CometEvent event = info.getEvent();
            // This comparison uses the server StringUtilities, unlike the shared one used for the
            // emptiness check in waitEvents.
            if(ru.weldalix.commons.server.utils.StringUtilities.equals(event.getLogin(), username)
                    && currentDate.getTime() >= info.getNextSendDate().getTime())
            {
                events.add(event);
            }
        }
        sendInt(username, events);
    }

    /**
     * Wraps sendEvents in the per-user lock; both public send methods go through here.
     */
    private void sendEventsThreadSafe(String username)
    {
        Lock userLock = locks.getLock(username);
        userLock.lock();
        try
        {
            sendEvents(username);
        }
        finally
        {
            userLock.unlock();
        }
    }

    /**
     * Sends the events to their grouped connections, then stamps only the events that were written
     * with a retry time. An empty list, or events no strategy routes anywhere, ends here with no
     * retry planned.
     */
    private void sendInt(String username, Collection<CometEvent> events)
    {
        if(events.isEmpty())
        {
            return;
        }

        // One event may be written to several connections; sended is a set, so it is counted once.
        Multimap<CometConnection, CometEvent> groupedEvents = groupByConnection(events);

        // ставим время следующей отсылки через две секунды, если подтверждение о получении не придет
        // события будут переотосланы
        Date nextSendDate = new Date(System.currentTimeMillis() + 2000);
        // Only events that some connection accepted go in here; this decides whether a recheck is
        // planned.
        Set<CometEvent> sended = Sets.newHashSet();

        for(Map.Entry<CometConnection, Collection<CometEvent>> entry : groupedEvents.asMap().entrySet())
        {
            CometConnection connection = entry.getKey();
            ArrayList<CometEvent> sendEvents = Lists.newArrayList(entry.getValue());
            // When send returns false, these events keep their old next send date, so they stay
            // due for the next sendEvents call.
            if(connection.send(sendEvents, -1))
            {
                sended.addAll(sendEvents);

                // сетим дату переотсылки по сообщениям
                for(CometEvent event : sendEvents)
                {
                    // The event is looked up again by UUID; when the registry no longer has it,
                    // stamping is skipped.
                    CometEventInfo info = this.events.get(event.getUUID());
                    if(info != null)
                    {
                        info.setNextSendDate(nextSendDate);
                    }
                }
                if(LOG.isDebugEnabled())
                {
                    LOG.debug(String.format("Events sended [uuid - %s, login - %s, events - %s]", connection.uuid(),
                            connection.getLogin(), sendEvents.toString()));
                }
            }
        }
        // One check is planned per call, not per event; the thread's delay matches the 2000 ms
        // used for nextSendDate, so the recheck finds the events due again.
        if(!sended.isEmpty())
        {
            // ставим таск на проверку получения событий через время
            sendEventsThread.planCheckReceived(username);
        }
    }
}

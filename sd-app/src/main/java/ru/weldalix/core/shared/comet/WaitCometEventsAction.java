package ru.weldalix.core.shared.comet;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;

/**
 * <code>WaitCometEventsAction</code> use for server RPC. This class contains two fields - String which is
 * UUID of client and array UUID's of events.
 */
public class WaitCometEventsAction implements IsSerializable
{
    /**
     * Identifies the client connection that is waiting for events.
     */
    private String connectionUUID;
    /**
     * UUIDs of events the client already has, so the server can avoid resending them.
     */
    private ArrayList<String> receivedEvents;

    /**
     * serialization constructor
     */
    public WaitCometEventsAction()
    {
    }

    /**
     * create new WaitCometEventsAction
     * @param connectionUUID
     * @param receivedEvents
     */
    public WaitCometEventsAction(String connectionUUID, ArrayList<String> receivedEvents)
    {
        this.connectionUUID = connectionUUID;
        this.receivedEvents = receivedEvents;
    }

    /**
     * Получить UUID соединения
     *
     * @return Получить UUID соединения
     */
    public String getConnectionUuid()
    {
        return connectionUUID;
    }

    /**
     * getter receivedEvents
     * @return receivedEvents
     */
    public ArrayList<String> getReceivedEvents()
    {
        return receivedEvents;
    }
}

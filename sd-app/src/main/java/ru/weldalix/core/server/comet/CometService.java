package ru.weldalix.core.server.comet;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;

import ru.weldalix.core.shared.comet.CometResponse;
import ru.weldalix.core.shared.comet.events.CometEvent;

/**
 * Сервис отсылки асинхронных событий пользователю
 *
 *
 */
public interface CometService
{
    /**
     * Помечает ранее полученные события как доставленные
     *
     * @param eventUUIDs - uuid полученых событий
     * @param connectionUUID
     */
    void markAsDelivered(Collection<String> eventUUIDs, String connectionUUID);

    /**
     * Отсылает событие пользователю
     *
     * @param event событие
     */
    void send(CometEvent event);

    /**
     * Отсылаем все события пользователю
     *
     *
     */
    void send(String username);

    /**
     * Ожидает события
     *
     * @param uuid
     * @param eventsReceiver
     */
    void waitEvents(String uuid, AsyncCallback<CometResponse> eventsReceiver);
}

package ru.weldalix.core.client.comet;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.shared.comet.CometResponse;
import ru.weldalix.core.shared.comet.WaitCometEventsAction;

/**
 * Клиентский shell для подключения на сервер
 * 
 *
 */
public interface CometServletAsync
{
    /**
     * Ожидание событий
     * 
     * @param action - {@link WaitCometEventsAction}
     * @param callback - обработчик
     */
    void waitEvents(WaitCometEventsAction action, AsyncCallback<CometResponse> callback);
}

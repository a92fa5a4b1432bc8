package ru.weldalix.core.client.comet;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import ru.weldalix.core.shared.comet.CometResponse;
import ru.weldalix.core.shared.comet.WaitCometEventsAction;

/**
 * Сервлет, обрабатывающий получение серверных событий
 * 
 *
 */
@RemoteServiceRelativePath("comet")
public interface CometServlet
    extends RemoteService
{
    /**
     * Ожидание событий
     * 
     * @param action - {@link WaitCometEventsAction}
     * @return - {@link CometResponse}
     */
    CometResponse waitEvents(WaitCometEventsAction action);
}

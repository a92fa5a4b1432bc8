package ru.weldalix.core.shared.comet.events;

import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * Базовый класс, для событий, которые требуют запоминать клиентов, которым они были доставлены, чтобы не отправлять
 * повторно когда эти клиенты запросят полинг.
 *
 * @param<H> - тип GWT-обработчика события
 */
public abstract class SaveDeliveredCometEvent<H extends EventHandler> extends AbstractCometEvent<H>
{
    /**
     * A concrete HashSet so GWT RPC can serialize it; the returned set is the live field and
     * callers add to it.
     */
    private HashSet<String> deliveredConnections = Sets.newHashSet();

    /**
     *
     * Создать объект события для логина указанного пользователя
     * @param login - имя пользователя, которому адресовано событие
     */
    public SaveDeliveredCometEvent(String login)
    {
        super(login);
    }

    /**
     * Стандартный конструктор
     */
    protected SaveDeliveredCometEvent()
    {
    }

    /**
     * Множество соединений, которым доставлено данное событие
     *
     * @return множество соединений, которым доставлено данное событие
     */
    public Set<String> getDeliveredConnections()
    {
        return deliveredConnections;
    }
}

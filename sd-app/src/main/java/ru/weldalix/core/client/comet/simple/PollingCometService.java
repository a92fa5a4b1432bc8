package ru.weldalix.core.client.comet.simple;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.ImplementedBy;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Сервис для поллинга на клиенте
 *
 */
@ImplementedBy(PollingCometServiceImpl.class)
public interface PollingCometService
{
    /**
     * Инициализация
     */
    void init(AsyncCallback<Void> callback, Action<SimpleResult<Boolean>> actionToPulling);

    /**
     * Старт
     */
    void start();

    /**
     * Стоп
     */
    void stop();
}

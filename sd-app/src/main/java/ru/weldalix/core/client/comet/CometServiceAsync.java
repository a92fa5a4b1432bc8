package ru.weldalix.core.client.comet;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.inject.ImplementedBy;

/**
 * Calls to start and stop work like reference counting. Each start should be matched by exactly
 * one stop.
 */
@ImplementedBy(CometServiceAsyncImpl.class)
public interface CometServiceAsync
{
    /**
     * Подписка на событие
     * 
     * @param type - тип события
     * @param handler - обработчик
     * @param <H> - конкретный тип обработчика
     * @return - {@link HandlerRegistration}
     */
    <H extends EventHandler> HandlerRegistration addHandler(GwtEvent.Type<H> type, H handler);
    
    /**
     * Сообщает клиенту о том, что он должен подключиться, клиент сам перестает слушать эвенты после выхода/закрытия
     * окна.
     */
    void start();
    
    /**
     * Сообщает клиенту, что после stopDelay он должен остановиться.
     */
    void stop();
}

package ru.weldalix.mailreader.client.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * Интерфейс для обработчика события обновления конфигурации сервера входящей почты.
 * 
 */
public interface InboundMailServerUpdatedHandler extends EventHandler
{
    /**
     * Обработчик события обновления конфигурации сервера входящей почты.
     * 
     * @param event
     *            параметры события
     */
    public void onInboundMailServerUpdated(InboundMailServerUpdateEvent event);
}

/*
 * Carries an updated inbound mail server configuration through a GWT event bus to
 * InboundMailServerUpdatedHandler instances. A single static Type object is returned by both
 * getType(), which is used when registering handlers, and getAssociatedType(), so the bus routes
 * each event to the handlers registered under that type. dispatch then calls
 * onInboundMailServerUpdated with the event.
 */
package ru.weldalix.mailreader.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;

/**
 * Событие: обновлена конфигурация сервера входящей почты.
 * 
 */
public class InboundMailServerUpdateEvent extends GwtEvent<InboundMailServerUpdatedHandler>
{
    /**
     * Тип события.
     */
    private static final Type<InboundMailServerUpdatedHandler> TYPE = new Type<InboundMailServerUpdatedHandler>();

    /**
     * Set once in the constructor and handed unchanged to handlers through getMailServerConfig().
     */
    private InboundMailServerConfig mailServerConfig;

    /**
     * Возвращает тип события.
     * 
     * @return тип
     */
    public static Type<InboundMailServerUpdatedHandler> getType()
    {
        return TYPE;
    }

    /**
     * Конструктор.
     * 
     * @param mailServerConfig
     *            - обновлённая конфигурация сервера
     */
    public InboundMailServerUpdateEvent(InboundMailServerConfig mailServerConfig)
    {
        this.mailServerConfig = mailServerConfig;
    }

    @Override
    public Type<InboundMailServerUpdatedHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * Возвращает обновлённую конфигурацию сервера.
     * 
     * @return конфигурация сервера
     */
    public InboundMailServerConfig getMailServerConfig()
    {
        return mailServerConfig;
    }

    @Override
    protected void dispatch(InboundMailServerUpdatedHandler handler)
    {
        handler.onInboundMailServerUpdated(this);
    }

}

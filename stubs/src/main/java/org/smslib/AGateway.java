// Stand-in for the SMSLib class AGateway: a gateway with an id and a status; the subclass sends.
package org.smslib;

/**
 * Шлюз отправки сообщений: идентификатор, состояние и отправка.
 */
public abstract class AGateway
{
    /**
     * Состояния шлюза.
     */
    public enum GatewayStatuses
    {
        STOPPED, STARTING, STARTED, STOPPING, RESTART
    }

    private final String gatewayId;

    private volatile GatewayStatuses status = GatewayStatuses.STOPPED;

    protected AGateway(String gatewayId)
    {
        this.gatewayId = gatewayId;
    }

    public String getGatewayId()
    {
        return gatewayId;
    }

    public GatewayStatuses getStatus()
    {
        return status;
    }

    void setStatus(GatewayStatuses newStatus, IGatewayStatusNotification notification)
    {
        GatewayStatuses oldStatus = status;
        status = newStatus;
        if (notification != null && oldStatus != newStatus)
        {
            notification.process(this, oldStatus, newStatus);
        }
    }

    /**
     * Отметить сообщение отправленным этим шлюзом под номером refNo.
     */
    protected final void messageSent(OutboundMessage msg, String refNo)
    {
        msg.markSent(gatewayId, refNo);
    }

    /**
     * Отметить, что этот шлюз не смог отправить сообщение.
     */
    protected final void messageFailed(OutboundMessage msg)
    {
        msg.markFailed(gatewayId);
    }

    /**
     * Открыть соединение шлюза.
     */
    protected abstract void startGateway() throws Exception;

    /**
     * Отправить сообщение; true, если шлюз его принял.
     */
    protected abstract boolean sendMessage(OutboundMessage msg) throws Exception;
}

// Stand-in for the SMSLib class Service: the process-wide set of gateways that sends outbound messages.
package org.smslib;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Единый на процесс набор шлюзов: запуск и отправка исходящих сообщений через запущенный шлюз.
 */
public class Service
{
    private static final Service INSTANCE = new Service();

    private final Collection<AGateway> gateways = new CopyOnWriteArrayList<>();

    private volatile IGatewayStatusNotification gatewayStatusNotification;

    private volatile IOutboundMessageNotification outboundMessageNotification;

    public static Service getInstance()
    {
        return INSTANCE;
    }

    public Collection<AGateway> getGateways()
    {
        return gateways;
    }

    public void addGateway(AGateway gateway)
    {
        gateways.add(gateway);
    }

    public void setGatewayStatusNotification(IGatewayStatusNotification notification)
    {
        this.gatewayStatusNotification = notification;
    }

    public void setOutboundMessageNotification(IOutboundMessageNotification notification)
    {
        this.outboundMessageNotification = notification;
    }

    /**
     * Запустить все шлюзы; при ошибке шлюз остаётся остановленным, а ошибка передаётся вызывающему.
     */
    public synchronized void startService() throws Exception
    {
        for (AGateway gateway : gateways)
        {
            if (gateway.getStatus() == AGateway.GatewayStatuses.STARTED)
            {
                continue;
            }
            gateway.setStatus(AGateway.GatewayStatuses.STARTING, gatewayStatusNotification);
            try
            {
                gateway.startGateway();
            }
            catch (Exception e)
            {
                gateway.setStatus(AGateway.GatewayStatuses.STOPPED, gatewayStatusNotification);
                throw e;
            }
            gateway.setStatus(AGateway.GatewayStatuses.STARTED, gatewayStatusNotification);
        }
    }

    /**
     * Отправить сообщение через первый запущенный шлюз, который его примет.
     *
     * @return true, если сообщение отправлено
     */
    public boolean sendMessage(OutboundMessage msg) throws Exception
    {
        for (AGateway gateway : gateways)
        {
            if (gateway.getStatus() != AGateway.GatewayStatuses.STARTED)
            {
                continue;
            }
            if (gateway.sendMessage(msg))
            {
                IOutboundMessageNotification notification = outboundMessageNotification;
                if (notification != null)
                {
                    notification.process(gateway, msg);
                }
                return true;
            }
        }
        return false;
    }
}

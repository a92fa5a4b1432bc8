// Stand-in for the SMSLib interface IGatewayStatusNotification: told when a gateway changes status.
package org.smslib;

/**
 * Получатель уведомлений о смене состояния шлюза.
 */
public interface IGatewayStatusNotification
{
    void process(AGateway gateway, AGateway.GatewayStatuses oldStatus, AGateway.GatewayStatuses newStatus);
}

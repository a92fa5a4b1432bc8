// Stand-in for the SMSLib interface IOutboundMessageNotification: told when a gateway has sent a message.
package org.smslib;

/**
 * Получатель уведомлений об отправленных сообщениях.
 */
public interface IOutboundMessageNotification
{
    void process(AGateway gateway, OutboundMessage msg);
}

// Stand-in for the SMSLib class OutboundMessage: a message to one recipient with its sending status.
package org.smslib;

import java.util.Date;

/**
 * Исходящее сообщение одному получателю и состояние его отправки.
 */
public class OutboundMessage extends Message
{
    /**
     * Состояния отправки.
     */
    public enum MessageStatuses
    {
        UNSENT, SENT, FAILED
    }

    private final String recipient;

    private volatile MessageStatuses messageStatus = MessageStatuses.UNSENT;

    private volatile String gatewayId;

    private volatile String refNo;

    private volatile Date dispatchDate;

    public OutboundMessage(String recipient, String text)
    {
        super(text);
        this.recipient = recipient;
    }

    public String getRecipient()
    {
        return recipient;
    }

    public MessageStatuses getMessageStatus()
    {
        return messageStatus;
    }

    void markSent(String gatewayId, String refNo)
    {
        this.gatewayId = gatewayId;
        this.refNo = refNo;
        this.dispatchDate = new Date();
        this.messageStatus = MessageStatuses.SENT;
    }

    void markFailed(String gatewayId)
    {
        this.gatewayId = gatewayId;
        this.messageStatus = MessageStatuses.FAILED;
    }

    @Override
    public String toString()
    {
        return "OutboundMessage[gateway=" + gatewayId + ", from=" + getFrom() + ", to=" + recipient + ", encoding="
                + getEncoding() + ", status=" + messageStatus + ", refNo=" + refNo + ", dispatched=" + dispatchDate
                + "]";
    }
}

// Stand-in for the SMSLib class JSMPPGateway: an SMPP gateway with no device behind it; it checks the
// connection settings on start and accepts outbound messages, numbering and marking them sent.
package org.smslib.smpp.jsmpp;

import java.util.concurrent.atomic.AtomicLong;

import org.smslib.AGateway;
import org.smslib.OutboundMessage;
import org.smslib.smpp.BindAttributes;

/**
 * SMPP-шлюз без устройства: проверяет параметры подключения при запуске и принимает исходящие
 * сообщения, присваивая им номера и отмечая их отправленными.
 */
public class JSMPPGateway extends AGateway
{
    private final String host;

    private final int port;

    private final BindAttributes bindAttributes;

    private final AtomicLong refNumbers = new AtomicLong();

    private volatile int enquireLink;

    public JSMPPGateway(String gatewayId, String host, int port, BindAttributes bindAttributes)
    {
        super(gatewayId);
        this.host = host;
        this.port = port;
        this.bindAttributes = bindAttributes;
    }

    /**
     * Интервал проверки связи с SMS-центром, мс.
     */
    public void setEnquireLink(int enquireLink)
    {
        this.enquireLink = enquireLink;
    }

    public int getEnquireLink()
    {
        return enquireLink;
    }

    /**
     * This only checks the settings and opens no connection. SMSLib's gateway binds to the SMSC
     * over SMPP.
     */
    @Override
    protected void startGateway() throws Exception
    {
        if (host == null || host.trim().isEmpty())
        {
            throw new IllegalStateException("SMSC host is not set for gateway " + getGatewayId());
        }
        if (port <= 0 || port > 65535)
        {
            throw new IllegalStateException("SMSC port " + port + " is out of range for gateway " + getGatewayId());
        }
        if (bindAttributes == null || bindAttributes.getBindType() == null
                || bindAttributes.getBindType() == BindAttributes.BindType.RECEIVER)
        {
            throw new IllegalStateException("Gateway " + getGatewayId() + " is not bound for sending");
        }
    }

    @Override
    protected boolean sendMessage(OutboundMessage msg) throws Exception
    {
        if (msg.getRecipient() == null || msg.getRecipient().isEmpty() || msg.getText() == null)
        {
            messageFailed(msg);
            return false;
        }
        // No SMSC is contacted: the reference is a local counter, while SMSLib submits over SMPP.
        messageSent(msg, Long.toString(refNumbers.incrementAndGet()));
        return true;
    }
}

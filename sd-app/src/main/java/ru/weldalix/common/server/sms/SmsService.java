/*
 * Sends SMS through the process-wide smslib Service over an SMPP gateway bound as a transmitter.
 * The first sendSms call builds and starts that gateway under a lock and stores the started
 * Service, and later calls reuse it. Each send checks the text length, adds a country prefix to
 * the number when needed and sends in UCS2. It retries until the message is accepted or a
 * five-second deadline passes. The two notification classes only log, and every failure is logged
 * with localized text and rethrown.
 */
package ru.weldalix.common.server.sms;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.smslib.AGateway;
import org.smslib.IGatewayStatusNotification;
import org.smslib.IOutboundMessageNotification;
import org.smslib.Message;
import org.smslib.OutboundMessage;
import org.smslib.Service;
import org.smslib.TimeoutException;
import org.smslib.smpp.BindAttributes;
import org.smslib.smpp.jsmpp.JSMPPGateway;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.MessageFacade;

@Component
public class SmsService implements ISmsService
{
    /**
     * Logs each gateway status change and is registered on the shared Service during
     * initialization.
     */
    public class GatewayStatusNotification implements IGatewayStatusNotification
    {
        @Override
        public void process(AGateway gateway, AGateway.GatewayStatuses oldStatus, AGateway.GatewayStatuses newStatus)
        {
            logger.info(">>> Gateway Status change for " + gateway.getGatewayId() + ", OLD: " + oldStatus + " -> NEW: "
                    + newStatus);
        }
    }

    /**
     * Logs each outbound message that the gateway reports back.
     */
    public class OutboundNotification implements IOutboundMessageNotification
    {
        @Override
        public void process(AGateway gateway, OutboundMessage msg)
        {
            logger.info("Outbound handler called from Gateway: " + gateway.getGatewayId());
            logger.info(msg.toString());
        }
    }

    private final static Logger logger = LoggerFactory.getLogger(SmsService.class);

    /**
     * Upper bound for the retry loop in sendSms, counted from the first send attempt.
     */
    private static final int SEND_TIMEOUT_MILLIS = 5000;

    private static final int ENQUIRE_LINK_MILLIS = 5 * 60 * 1000; // 5 минут

    @Inject
    private MessageFacade messages;

    @Inject
    private SmsCenterConfiguration smsCenterConfiguration;

    /**
     * Stays null until startService succeeds, so a failed start leaves it null and the next
     * sendSms tries to connect again.
     */
    private Service service;

    private final Lock lock = new ReentrantLock();

    /**
     * The outer null test avoids taking the lock on every send. The inner test stops a thread that
     * waited for the lock from starting the service a second time.
     */
    private void ensureInitialized() throws Exception
    {
        if (null == service)
        {
            lock.lock();

            try
            {
                if (null == service)
                {
                    final GatewayStatusNotification statusNotification = new GatewayStatusNotification();
                    final OutboundNotification outboundNotification = new OutboundNotification();

                    final JSMPPGateway gateway =
                            new JSMPPGateway(
                                    "smsc",
                                    smsCenterConfiguration.getHost(),
                                    smsCenterConfiguration.getPort(),
                                    new BindAttributes(smsCenterConfiguration.getLogin(),
                                            smsCenterConfiguration.getPassword(), "",
                                            BindAttributes.BindType.TRANSMITTER));
                    // 300000 ms is five minutes between SMPP enquire_link requests, which keep the
                    // bound session alive.
                    gateway.setEnquireLink(300000);

                    // Service.getInstance() is shared by the whole process, so clearing it drops
                    // any earlier gateway and leaves "smsc" as the only one.
                    Service.getInstance().getGateways().clear();
                    Service.getInstance().addGateway(gateway);
                    Service.getInstance().setGatewayStatusNotification(statusNotification);
                    Service.getInstance().setOutboundMessageNotification(outboundNotification);
                    // If this throws, the assignment below is skipped and the catch block logs the
                    // error and rethrows it.
                    Service.getInstance().startService();

                    this.service = Service.getInstance();
                }
            }
            catch (Exception e)
            {
                logger.error("Connection to SMS center was not established!", e);
                throw e;
            }
            finally
            {
                lock.unlock();
            }
        }
    }

    @Override
    public void sendSms(final String from, String to, final String message) throws Exception
    {
        try
        {
            // Initialization runs before the checks below, so even a message that will be rejected
            // triggers a connection attempt.
            ensureInitialized();

            // Messages longer than 127 characters are rejected before sending, so 127 characters
            // pass and 128 characters throw with the sms.isTooLarge text.
            if (message.length() > 127)
            {
                throw new Exception(messages.getMessage("sms.isTooLarge"));
            }

            // Numbers already starting with "+7" or "8" are kept as they are. Other numbers get
            // "+7" in front, so "9001234567" becomes "+79001234567".
            if (!to.startsWith("+7") && !to.startsWith("8"))
            {
                to = "+7" + to;
            }

            // Text is sent with UCS2 encoding; the string is passed as is and encoded by the
            // library.
            final OutboundMessage msg = new OutboundMessage(to, message);
            msg.setEncoding(Message.MessageEncodings.ENCUCS2);
            msg.setFrom(from);

            final long timeOut = System.currentTimeMillis() + SEND_TIMEOUT_MILLIS;

            // sendMessage returns false when the message is not accepted. The loop retries
            // immediately with no pause until it succeeds or the deadline passes, and then throws
            // smslib's TimeoutException.
            while (!service.sendMessage(msg))
            {
                if (System.currentTimeMillis() >= timeOut)
                {
                    throw new TimeoutException();
                }
            }

            logger.info(messages.getMessage("sms.sent"));
        }
        catch (Exception e)
        {
            // Every failure here, including initialization and the length check, is logged with
            // the sms.notSent text and rethrown unchanged.
            logger.error(messages.getMessage("sms.notSent"), e);
            throw e;
        }
    }
}

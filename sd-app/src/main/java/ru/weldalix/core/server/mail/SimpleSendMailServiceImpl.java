/*
 * Delivers messages built by SendMailServiceBase, first refusing when isEnabled reports the server
 * off, then rejecting a message without valid addresses. It then uses one of two transports. One
 * is the wrapper's ImageEmail, filled from the outgoing server config. The other is a MimeMessage
 * sent through the Spring sender from createExternalSmtpMailSender. Success marks the server valid
 * in validationResultsStorage with the attempt's start time; any exception goes to
 * ConnectionValidationService and is rethrown as SendMailException. Each transport helper logs the
 * recipients at debug level after sending.
 */
package ru.weldalix.core.server.mail;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.mail.util.ImageEmail;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

/**
 * Имплементация интерфейса для отправки почты
 *
 */
@Component ("simpleSendMail")
@Singleton
public class SimpleSendMailServiceImpl extends SendMailServiceBase
{
    /** Логгер класса */
    final static Logger _log = LoggerFactory.getLogger(SimpleSendMailServiceImpl.class);

    // Receives every delivery failure so the outgoing connection's validation state can be
    // updated.
    @Inject
    public ConnectionValidationService validationService;

    public SimpleSendMailServiceImpl()
    {
        super();
    }

    // Always returns null. The disabled check sits outside the try, so MailServerDisabledException
    // reaches the caller unwrapped and is not reported to validationService.
    @Override
    public Long sendMail(IMimeMailWrapper mail)
    {
        if (!isEnabled(mailSettings.getOutgoingMailServerConfig()))
        {
            _log.warn("Silent mode or outgoing mail server disabled");
            throw new MailServerDisabledException();
        }

        JavaMailSender mailSender;
        // Taken before any work, so success and failure records carry the time the attempt began.
        Date startDate = new Date();
        try
        {
            // Thrown inside the try, so a message without valid recipients is reported to
            // validationService and wrapped like a transport failure.
            if(!MimeMailWrapper.hasValidAddresses(mail))
                throw new AddressException("Message has no valid mail addresses");

            if (mail.isApacheCommonsEmail()) {
                OutgoingMailServerConfig serverConfig = mailSettings.getOutgoingMailServerConfig();
                // Assumes the wrapper is a MimeMailWrapper; any other implementation fails with
                // ClassCastException, which is caught and wrapped below.
                ImageEmail message = ((MimeMailWrapper) mail).email();

                // Mirrors the mail.smtp.sendpartial setting used on the Spring path, taken from
                // the same send parameters.
                message.setSendPartial(mailSettings.getSendMailParameters().isSendPartial());
                serverConfig.setPassword(serverConfig.getPassword());
                message.fillSendConfig(serverConfig);

                sendMail(message);
            }
            else {
                mailSender = createExternalSmtpMailSender();

                // The Spring sender's createMimeMessage supplies a session carrying the protocol
                // and timeout properties, and the wrapper fills that message.
                MimeMessage mimeMessage = ((MimeMailWrapper) mail).toMimeMessage(mailSender.createMimeMessage());
                // переопределили отправку почты
                sendMail(mailSender, mimeMessage);
            }
            // Reached only when the chosen transport returned without an exception.
            validationResultsStorage.setValid(startDate, mailSettings.getOutgoingMailServerConfig().getCode());
        }
        catch(Exception e)
        {
            validationService.handleOutgoingMailConnectionException(startDate, mailSettings.getOutgoingMailServerConfig(), e);
            throw new SendMailException("Message delivery failed: " + e.getMessage(), e);
        }
        return null;
    }

    // Gathers to, cc and bcc after sending only to log them; the list is built even when debug
    // logging is off.
    protected void sendMail(Email mail) throws EmailException {
        boolean debugEnabled = _log.isDebugEnabled();
        if(debugEnabled) {
            _log.debug("Entering strict run.");
            _log.debug(mailSettings.getOutgoingMailServerConfig().getHost());
        }

        mail.send();

        List<InternetAddress> allRecipients = Lists.newArrayList();
        allRecipients.addAll(mail.getToAddresses());
        allRecipients.addAll(mail.getCcAddresses());
        allRecipients.addAll(mail.getBccAddresses());

        List<String> recipients = Lists.newArrayList();
        for (InternetAddress recipient : allRecipients) {
            recipients.add(recipient.getAddress());
        }

        if (debugEnabled) {
            _log.debug("Message sent. Subject(s): '" + mail.getSubject() + "', Recipients: " + StringUtilities.join(recipients, ", "));
        }

        if (debugEnabled) {
            _log.debug("Leaving strict run.");
        }
    }

    @Deprecated
    protected void sendMail(JavaMailSender mailSender, MimeMessage mail) throws MessagingException {
        boolean debugEnabled = _log.isDebugEnabled();
        if(debugEnabled) {
            _log.debug("Entering strict run.");
            _log.debug(mailSettings.getOutgoingMailServerConfig().getHost());
        }

        mailSender.send(mail);

        // The message has already been sent here, so a failure while reading recipients for the
        // log is logged and not propagated.
        try {
            Address[] allRecipients = mail.getAllRecipients();
            List<String> recipients = new ArrayList<String>(allRecipients.length);
            for(Address address : allRecipients)
            {
                recipients.add(address.toString());
            }
            if(debugEnabled)
            {
                _log.debug("Message sent. Subject(s): '" + mail.getSubject() + "', Recipients: " + StringUtilities.join(recipients, ", "));
            }
        } catch (MessagingException e)
        {
            _log.error("", e);
        }
        if(debugEnabled)
        {
            _log.debug("Leaving strict run.");
        }
    }
}

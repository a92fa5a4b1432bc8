/*
 * Builds outgoing mail messages and configures SMTP senders for mail services, while the delivery
 * step, sendMail, is left to subclasses. Every send overload narrows to the next, filling in
 * default send parameters from mailSettings, empty cc, attachments and headers. The chain ends in
 * createMimeMailWrapper followed by sendMail. createMimeMailWrapper filters recipients and
 * assembles a MimeMailWrapper in Apache Commons Email mode. createExternalSmtpMailSender turns the
 * outgoing server configuration into a Spring JavaMailSenderImpl, and isEnabled decides whether
 * sending may proceed, recording silent mode as a failed validation.
 */
package ru.weldalix.core.server.mail;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import javax.activation.DataSource;
import javax.inject.Inject;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;

import ru.weldalix.common.server.config.SilentModeConfiguration;
import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.script.api.IMailApi;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.spi.mail.MailSettings;
import ru.weldalix.metainfo.shared.elements.mail.ISendMailParameters;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

/**
 * Базовый класс для сервисов отправки писем
 */
public abstract class SendMailServiceBase implements ISendMailService
{
    /**
     * Signals that sending was refused because the outgoing server is disabled or silent mode is
     * on; SimpleSendMailServiceImpl throws it before any connection is attempted.
     */
    public static class MailServerDisabledException extends FxException{/*empty*/}

    private static final Logger LOG = LoggerFactory.getLogger(SendMailServiceBase.class);

    /**
     * Supplies both the default send parameters and the outgoing server configuration; the methods
     * here query it on every call instead of caching values.
     */
    @Inject
    protected MailSettings mailSettings;
    @Inject
    protected SilentModeConfiguration silentModeConfiguration;
    /**
     * Holds connection validation outcomes; isEnabled writes an invalid entry here whenever silent
     * mode is on.
     */
    @Inject
    protected ConnectionValidationResultsStorage validationResultsStorage;
    @Inject
    private MessageFacade messages;
    /**
     * Used only to obtain the system's inbound mail addresses, which are excluded from recipients.
     */
    @Inject
    IMailApi mailApi;

    /**
     * {@inheritDoc}
     */
    @Override
    public IMimeMailWrapper createMail(){
        // Uses the default send parameters and, unlike createMimeMailWrapper, does not call
        // enableApacheCommonsEmail, add recipients or set a sender.
        return new MimeMailWrapper(mailSettings.getSendMailParameters());
    }

    /**
     * Recipient maps are keyed by address with the display name as value, and a null name becomes
     * an empty string; attachments and headers are iterated directly, so they must be non-null,
     * though empty is fine.
     */
    public MimeMailWrapper createMimeMailWrapper(
            ISendMailParameters settings,
            Map<String, String> to,
            Map<String, String> cc,
            Map<String, String> bcc,
            String subject,
            String message,
            String contentType,
            List<DataSource> attachments,
            Map<String, String> headers)
    {
        // Fetched once and reused for the to, cc and bcc filtering.
        Set<String> inboundMailAddresses = mailApi.getHelper().getInboundMailAddresses();

        MimeMailWrapper mm = new MimeMailWrapper(settings);
        // Puts the wrapper in Apache Commons Email mode; SimpleSendMailServiceImpl branches on
        // isApacheCommonsEmail when delivering.
        mm.enableApacheCommonsEmail();
        Map<String, String> toIgnoreCase = new CaseInsensitiveMap(to);
        for(Entry<String, String> email : toIgnoreCase.entrySet())
        {
            // Converted before validation, so the validity check, the inbound-address check and
            // the stored recipient all see the same form.
            String mailTo = StringUtilities.makeEmailIDNCompatible(email.getKey());
            if(isValidEmail(mailTo, inboundMailAddresses))
                mm.addTo((null == email.getValue() ? "" : email.getValue()), mailTo);
        }

        Map<String, String> ccIgnoreCase = new CaseInsensitiveMap(cc);
        for(Entry<String, String> email : ccIgnoreCase.entrySet())
        {
            String mailCc = StringUtilities.makeEmailIDNCompatible(email.getKey());
            if(isValidEmail(mailCc, inboundMailAddresses))
                mm.addCc((null == email.getValue() ? "" : email.getValue()), mailCc);
        }

        // Bcc gets the same lowercase, conversion and filtering as to and cc; the send overloads
        // of this class always pass an empty map here.
        Map<String, String> bccIgnoreCase = new CaseInsensitiveMap(bcc);
        for(Entry<String, String> email : bccIgnoreCase.entrySet())
        {
            String mailBcc = StringUtilities.makeEmailIDNCompatible(email.getKey());
            if(isValidEmail(mailBcc, inboundMailAddresses))
                mm.addBcc((null == email.getValue() ? "" : email.getValue()), mailBcc);
        }

        // Without a configured sender address, From is not set here; the same display name is
        // reused for Reply-To below.
        if(!ru.weldalix.commons.shared.utils.StringUtilities.isEmpty(settings.getFrom()))
            mm.setFrom(settings.getName(), settings.getFrom());
        if(!ru.weldalix.commons.shared.utils.StringUtilities.isEmpty(settings.getFeedbackAddress()))
            mm.addReplyTo(settings.getName(), settings.getFeedbackAddress());

        mm.setSubject(subject);
        mm.setText(message);
        mm.setContentType(contentType);

        // The attachment's file name is taken from DataSource.getName.
        for(DataSource attachment : attachments)
        {
            mm.attachFile(attachment, attachment.getName());
        }

        for(Entry<String, String> header : headers.entrySet())
        {
            // The key is lowercased before the lookup, so a header counts as standard regardless
            // of case; unknown headers such as "X-Custom" are only logged and are still set.
            if (!MimeMailWrapper.HEADER_NAMES.contains(header.getKey().toLowerCase()))
            {
                LOG.warn("Email uses non-standard header: '" + header.getKey() + "'");
            }
            mm.getHeaders().setHeader(header.getKey(), header.getValue());
        }

        return mm;
    }

    public void send(
            ISendMailParameters params,
            Map<String, String> to,
            Map<String, String> cc,
            String subject,
            String message,
            String contentType,
            List<DataSource> attachments,
            Map<String,String> headers)
    {
        // This overload has no bcc parameter, so bcc is always empty.
        MimeMailWrapper mm = createMimeMailWrapper(params, to, cc, Collections.<String, String> emptyMap(), subject, message, contentType,
                attachments, headers);
        sendMail(mm);
    }

    public void send(
            ISendMailParameters params,
            Map<String, String> to,
            String subject,
            String message,
            String contentType)
    {
        // No attachments given, so an empty list is passed down.
        send(params, to, subject, message, contentType, new ArrayList<DataSource>());
    }

    public void send(
            ISendMailParameters params,
            Map<String, String> to,
            String subject,
            String message,
            String contentType,
            List<DataSource> attachments)
    {
        // Completes the defaults with no cc and no extra headers.
        send(params, to, new HashMap<String, String>(), subject, message, contentType, attachments, Maps.<String, String> newHashMap());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void send(
            Map<String, String> to,
            String subject,
            String message,
            String contentType)
    {
        // Default parameters from settings are used whenever the caller supplies none.
        ISendMailParameters params = mailSettings.getSendMailParameters();

        send(params, to, subject, message, contentType);
    }

    public void send(String email, String title, String subject, String message)
    {
        send(email, title, subject, message, "text/plain");
    }

    public void send(String email, String title, String subject, String message, String contentType)
    {
        // The title becomes the display name of the single recipient.
        send(Collections.singletonMap(email, title),
                subject, message, contentType);
    }

    /**
     * Создание {@link JavaMailSenderImpl} для текущей конфигурации исходящего почтового сервера
     */
    protected JavaMailSender createExternalSmtpMailSender()
    {
        // Configuration is read at each call, so every sender reflects the current server
        // settings.
        OutgoingMailServerConfig config = mailSettings.getOutgoingMailServerConfig();
        ISendMailParameters params = mailSettings.getSendMailParameters();
        Properties props = new Properties();
        JavaMailSenderImpl mailSender = new JavaMailSenderImpl();

        mailSender.setDefaultEncoding("utf-8");
        mailSender.setHost(ru.weldalix.commons.shared.utils.StringUtilities.trimToEmpty(config.getHost()));

        mailSender.setPort(config.getPort());

        mailSender.setProtocol("smtp");
        // With sendpartial true, JavaMail sends to the accepted recipients even when the server
        // rejects some of them.
        props.setProperty("mail.smtp.sendpartial", String.valueOf(params.isSendPartial()));

        // UNSECURED enables auth and credentials only when the config asks for it; SSL switches to
        // the smtps protocol with implicit SSL; TLS stays on smtp and upgrades with STARTTLS. Both
        // SSL and TLS always set credentials and auth.
        switch(config.getSecurityProtocol()){
        case UNSECURED:
            if(config.isNeedAuth())
            {
                props.setProperty("mail.smtp.auth", "true");

                mailSender.setUsername(config.getUserName());
                mailSender.setPassword(config.getPassword());
            }
            break;
        case SSL:
            mailSender.setUsername(config.getUserName());
            mailSender.setPassword(config.getPassword());
            mailSender.setProtocol("smtps");
            props.setProperty("mail.smtps.auth", "true");
            props.setProperty("mail.smtps.ssl.enable", "true"); //даже если включено, то нужно явно указать
            break;
        case TLS:
            mailSender.setUsername(config.getUserName());
            mailSender.setPassword(config.getPassword());
            mailSender.setProtocol("smtp");
            props.setProperty("mail.smtp.auth", "true");
            props.setProperty("mail.smtp.starttls.enable", "true");
            break;
        default:
            // Any new security protocol value must get its own case, or sender creation fails
            // here.
            throw new FxException("Unknown SmtpConnectionSecurityProtocol: " +
                    config.getSecurityProtocol());
        }
        // JavaMail reads properties under the active protocol name, so both smtp and smtps
        // timeouts are set, covering whichever protocol the switch chose.
        props.setProperty("mail.smtp.connectiontimeout", Long.toString(config.getConnectionTimeout()));
        props.setProperty("mail.smtp.timeout", Long.toString(config.getTimeout()));
        props.setProperty("mail.smtps.connectiontimeout", Long.toString(config.getConnectionTimeout()));
        props.setProperty("mail.smtps.timeout", Long.toString(config.getTimeout()));

        mailSender.setJavaMailProperties(props);

        return mailSender;
    }

    /**
     * Returns true only when the server is enabled and silent mode is off for its host. A silent
     * host is also recorded as invalid with a localized message and the current time, while a
     * merely disabled server records nothing.
     */
    protected boolean isEnabled(OutgoingMailServerConfig serverConfig){
        boolean silentModeOn = silentModeConfiguration.isSilent(serverConfig.getHost());
        if(silentModeOn)
        {
            validationResultsStorage.setInvalid(new Date(), serverConfig.getCode(),
                    messages.getMessage("connection.validation.silentmode.is.on"));
        }
        return serverConfig.isEnabled() && !silentModeOn;
    }

    private boolean isValidEmail(String email, Set<String> systemAddresses)
    {
        // The inbound check is an exact string match against the already lowercased, converted
        // address.
        return StringUtilities.isValidEmail(email) && !systemAddresses.contains(email);
    }
}

/*
 * Checks whether configured mail servers can be reached and records the result for each config
 * code in ConnectionValidationResultsStorage. A public validate method marks the code as
 * connecting, then runs the private do-validate method through authorizationRunner as a super
 * user. That method connects over POP3 or IMAP4 for inbound configs, or SMTP for the outgoing
 * config, and calls setValid on success. On failure it passes the exception to a handle method,
 * which maps its type and cause to a localized message key for setInvalid. Each check takes its
 * start date before connecting, so the storage can discard results that a newer check has
 * overtaken.
 */
package ru.weldalix.core.server.mail;

import com.google.common.collect.Lists;
import com.sun.mail.iap.ProtocolException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.mail.AuthenticationFailedException;
import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.net.ssl.SSLException;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.apache.commons.mail.EmailException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.server.config.SilentModeConfiguration;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.mailreader.server.MailreaderBeansConfig;
import ru.weldalix.mailreader.server.receiver.ImapMailReceiverImpl;
import ru.weldalix.mailreader.server.receiver.MailReceiverImplBase;
import ru.weldalix.mailreader.server.receiver.PopMailReceiverImpl;
import ru.weldalix.mailreader.server.receiver.ReceiveMailStatistics;
import ru.weldalix.mailreader.shared.dispatch.GetInboundMailServerConfigAction;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.metainfo.server.spi.mail.MailSettings;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

/**
 * Сервис проверки соединения с почтовым сервером
 *
 */
@Component
public class ConnectionValidationServiceImpl implements ConnectionValidationService
{
    /**
     * The logger is named after the interface, not the implementing class.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ConnectionValidationService.class);

    @Inject
    private Dispatch dispatch;

    @Inject
    private SilentModeConfiguration silentMode;

    @Inject
    private AuthorizationRunnerService authorizationRunner;

    @Inject
    private SpringContext springContext;

    @Inject
    private MailreaderBeansConfig mailreaderConfig;

    @Inject
    private MailSettings mailSettings;

    /**
     * Supplied through the constructor together with messages; the other dependencies are
     * field-injected.
     */
    private ConnectionValidationResultsStorage storageService;

    private MessageFacade messages;

    /**
     * Конструктор
     *
     * @param storageService
     *            - hранилище результатов проверки валидности соединения
     * @param messages
     *            - локализация сервиса
     */
    @Inject
    public ConnectionValidationServiceImpl(ConnectionValidationResultsStorage storageService,
                                           MessageFacade messages)
    {
        this.storageService = storageService;
        this.messages = messages;
    }

    /**
     * Chooses the message by checking the exception type, then its cause, with the first match
     * winning. A MessagingException whose cause is none of the listed types, and any exception of
     * another type, falls through to the generic "#unknownError" status, with the exception
     * message as the description.
     */
    @Override
    public void handleInboundMailConnectionException(Date startDate, InboundMailServerConfig mailServerConfig, Exception e)
    {
        if (e instanceof MessagingException)
        {
            // AuthenticationFailedException is a MessagingException subtype, so it is tested
            // before the cause checks. Which of the two message keys is used depends on the
            // config's SSL flag.
            if (e instanceof AuthenticationFailedException)
            {
                if (mailServerConfig.isSSL())
                {
                    storageService.setInvalid(startDate, mailServerConfig.getCode(),
                            messages.getMessage("connection.validation.authentication.error"), e.getMessage());
                }
                else
                {
                    storageService.setInvalid(startDate, mailServerConfig.getCode(),
                            messages.getMessage("connection.validation.authentication.error.ssl"), e.getMessage());
                }

                return;
            }

            // The network-level reason is wrapped as the cause of the MessagingException. For
            // example, a ConnectException cause produces the "unknown.host" message.
            Throwable cause = e.getCause();
            if (cause instanceof SSLException)
            {
                storageService.setInvalid(startDate, mailServerConfig.getCode(),
                        messages.getMessage("connection.validation.wrong.encryption.ssl"), e.getMessage());

                return;
            }
            else if (cause instanceof UnknownHostException || cause instanceof SocketTimeoutException
                    || cause instanceof ConnectException)
            {
                storageService.setInvalid(startDate, mailServerConfig.getCode(),
                        messages.getMessage("connection.validation.unknown.host"), e.getMessage());

                return;
            }
            else if (cause instanceof ProtocolException)
            {
                storageService.setInvalid(startDate, mailServerConfig.getCode(),
                        messages.getMessage("connection.validation.protocol.error"), e.getMessage());

                return;
            }
        }

        // нельзя получить ex.getCause. Прочтиать как есть
        storageService.setInvalid(startDate, mailServerConfig.getCode(), "#unknownError", e.getMessage());
    }

    /**
     * Works like the inbound handler, but uses outgoing-specific message keys and the needAuth
     * flag in place of the SSL flag.
     */
    @Override
    public void handleOutgoingMailConnectionException(Date startDate, OutgoingMailServerConfig mailServerConfig, Exception e)
    {
        // The exception is unwrapped one level, so the tests below look at the wrapped cause.
        if (e instanceof EmailException)
        {
            e = (Exception)e.getCause();
        }

        // Tested before MessagingException because SendFailedException extends it; this type is
        // recorded as a successful connection, not a failure.
        if (e instanceof SendFailedException)
        {
            storageService.setValid(startDate, mailServerConfig.getCode());
            return;
        }
        else if (e instanceof MessagingException)
        {
            if (e instanceof AuthenticationFailedException)
            {
                if (mailServerConfig.isNeedAuth())
                {
                    storageService.setInvalid(startDate, mailServerConfig.getCode(),
                            messages.getMessage("connection.validation.authentication.error"), e.getMessage());
                }
                else
                {
                    storageService.setInvalid(startDate, mailServerConfig.getCode(),
                            messages.getMessage("connection.validation.authentication.error.flag"), e.getMessage());
                }

                return;
            }

            // An SSLException cause is mapped to the "wrong.encryption.protocol" key, where the
            // inbound handler uses the ".ssl" key.
            Throwable cause = e.getCause();
            if (cause instanceof SSLException)
            {
                storageService.setInvalid(startDate, mailServerConfig.getCode(),
                        messages.getMessage("connection.validation.wrong.encryption.protocol"), e.getMessage());

                return;
            }
            else if (cause instanceof UnknownHostException || cause instanceof ConnectException
                    || cause instanceof SocketTimeoutException)
            {
                storageService.setInvalid(startDate, mailServerConfig.getCode(),
                        messages.getMessage("connection.validation.outgoing.unknown.host"), e.getMessage());

                return;
            }
            else if (cause instanceof ProtocolException)
            {
                storageService.setInvalid(startDate, mailServerConfig.getCode(),
                        messages.getMessage("connection.validation.outgoing.protocol.error"), e.getMessage());

                return;
            }
        }

        // нельзя получить ex.getCause. Прочтиать как есть
        storageService.setInvalid(startDate, mailServerConfig.getCode(), "#unknownError", e.getMessage());
    }

    /**
     * Uses the three-argument setInvalid, so the description is cleared. The message receives the
     * invalid folder names joined into one string.
     */
    @Override
    public void hasInvalidFolders(Date startDate, InboundMailServerConfig mailServerConfig,
            List<String> invalidFolders)
    {
        storageService.setInvalid(startDate, mailServerConfig.getCode(),
                messages.getMessage("connection.validation.invalid.folders", StringUtilities.join(invalidFolders)));

    }

    /**
     * Marks the code as connecting before the check starts, so a caller reading the storage
     * meanwhile sees an in-progress status.
     */
    @Override
    public InboundMailServerConfig validateInboundMailServerConfig(final String code)
    {
        storageService.setConnecting(code);

    	InboundMailServerConfig config = authorizationRunner.callAsSuperUser("connection-validator", "validate connection", new Callable<InboundMailServerConfig>()
        {
            @Override
            public InboundMailServerConfig call() throws Exception
            {
                return doValidateInboundMailServerConfig(code);
            }
        });
        
    	// A null from the super-user call leads to one more direct lookup of the config, so the
    	// caller still receives the stored config when it exists.
    	if (config != null)
        {
            return config;
        }
    	
    	// Случай, когда что-то пошло не так внутри вызова doValidateInboundMailServerConfig.
    	return getInboundMailServerConfig(code);
    }

	@Override
	public OutgoingMailServerConfig validateOutgoingMailServerConfig()
	{
        // The connecting status is written under this literal key, while the check itself reports
        // under config.getCode().
        storageService.setConnecting("outgoingMailServerConfig"); 
        
		OutgoingMailServerConfig config = authorizationRunner.callAsSuperUser("connection-validator", "validate connection", new Callable<OutgoingMailServerConfig>()
		{
			@Override
			public OutgoingMailServerConfig call() throws Exception
			{
				return doValidateOutgoingMailServerConfig();
			}
		});
		
		// If the call yields null, the caller gets the config straight from mailSettings.
		if (config != null)
		{
			return config;
		}
		
		// Случай, когда что-то пошло не так внутри вызова doValidateOutgoingMailServerConfig.
		return mailSettings.getOutgoingMailServerConfig();
	}

    /**
     * Выполнить проверку соединения
     *
     * @param code
     *            - код конфига
     */
    private InboundMailServerConfig doValidateInboundMailServerConfig(String code)
    {
        // Taken before any network work; storage compares it with the last connection date to
        // reject stale results.
        Date startDate = new Date();

        InboundMailServerConfig config = getInboundMailServerConfig(code);
        
        // In silent mode no connection is attempted, and the code is recorded as invalid with the
        // silent-mode message.
        if (silentMode.isSilent())
        {
            storageService.setInvalid(startDate, code, messages.getMessage("connection.validation.silentmode.is.on"));
            return config;
        }

        // Kept outside the try so that the finally block can dispose of whatever receiver was
        // created.
        MailReceiverImplBase receiver = null;
        try
        {
            receiver = getMailReceiver(config);
            // Connecting must come before validateFolders, which opens folders through this
            // receiver.
            receiver.connect(new ReceiveMailStatistics());

            // Any folder that cannot be opened marks the config invalid and skips setValid, even
            // though the connection itself succeeded.
            List<String> invalidFolders = validateFolders(receiver, config);
            if (!invalidFolders.isEmpty())
            {
                hasInvalidFolders(startDate, config, invalidFolders);
                return config;
            }
        }
        catch (Exception e)
        {
            // Inbound failures are logged and passed to handleInboundMailConnectionException,
            // which records the invalid status and its cause.
            LOG.error(e.getMessage(), e);
            handleInboundMailConnectionException(startDate, config, e);
            return config;
        }
        finally
        {
            // Runs on success, on the invalid-folder return and after an exception, so every
            // receiver that was created is disposed.
            if (receiver != null)
            {
                receiver.dispose();
            }
        }
        
        // Reached only when the connection succeeded and every listed folder opened.
        storageService.setValid(startDate, code);
        return config;
    }
    
    /**
     * Выполнить проверку соединения
     *
     * Если в течение этого вызова подключиться не удалось, тип явно показываем это
     */
    private OutgoingMailServerConfig doValidateOutgoingMailServerConfig()
    {
        // Taken before the settings are read, for the same stale-result check as on the inbound
        // side.
        Date startDate = new Date();
        OutgoingMailServerConfig config = mailSettings.getOutgoingMailServerConfig();
        // Fills the config's validation properties from storage before the check runs, so a config
        // returned early still carries the stored status.
        storageService.fetchValidationProperties(config);

        if (silentMode.isSilent())
        {
            storageService.setInvalid(startDate, config.getCode(), messages.getMessage("connection.validation.silentmode.is.on"));
            return config;
        }

        try
        {
            String protocol = "smtp";
            Properties props = new Properties();
            // Sets the protocol name and JavaMail properties for each security mode. UNSECURED
            // uses "smtp" and enables auth only when needAuth is set. SSL switches to "smtps" with
            // auth and ssl.enable. TLS stays on "smtp" with auth and starttls.enable.
            switch (config.getSecurityProtocol())
            {
                case UNSECURED:
                    if (config.isNeedAuth())
                    {
                        props.setProperty("mail.smtp.auth", "true");
                    }
                    break;

                case SSL:
                {
                    protocol = "smtps";
                    props.setProperty("mail.smtps.auth", "true");
                    props.setProperty("mail.smtps.ssl.enable", "true");
                    break;
                }

                case TLS:
                {
                    props.setProperty("mail.smtp.auth", "true");
                    props.setProperty("mail.smtp.starttls.enable", "true");
                    break;
                }

                // This FxException is caught below. It is neither an EmailException nor a
                // MessagingException, so it is recorded as "#unknownError" with this text as the
                // description.
                default:
                    throw new FxException("Unknown SmtpConnectionSecurityProtocol: " + config.getSecurityProtocol());
            }

            // Session.getInstance builds a new, non-shared session from these properties on each
            // check.
            Session session = Session.getInstance(props);
            Transport transport = session.getTransport(protocol);
            
            // Without auth, connect receives null user and password, so only host and port are
            // tested.
            if (config.isNeedAuth())
            {
                transport.connect(config.getHost(), config.getPort(), config.getUserName(), config.getPassword());
            }
            else
            {
                transport.connect(config.getHost(), config.getPort(), null, null);
            }
            
            // The transport is closed before setValid, so success is recorded only after both
            // connect and close have succeeded.
            transport.close();
            storageService.setValid(startDate, config.getCode());
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
            handleOutgoingMailConnectionException(startDate, config, e);
            return config;
        }

        return config;
    }
    
    /**
     * Splits the folder list on ';' or ','; trims each token. For example, "INBOX; Sent,Archive"
     * becomes [INBOX, Sent, Archive]. Consecutive delimiters produce no empty tokens.
     */
    private List<String> getFolders(InboundMailServerConfig config)
    {
        List<String> folders = Lists.newArrayList();

        StringTokenizer t = new StringTokenizer(config.getFolders(), ";,");
        while (t.hasMoreTokens())
        {
            folders.add(t.nextToken().trim());
        }

        return folders;
    }

    /**
     * Tries each folder in turn and returns the names of those that could not be opened, in list
     * order. An empty result means every folder opened.
     */
    private List<String> validateFolders(MailReceiverImplBase receiverImpl,
            InboundMailServerConfig config)
    {
        List<String> folders = getFolders(config);

        List<String> invalidFolders = Lists.newArrayList();

        for (String folderName : folders)
        {
            // Opened read-only; null is treated as a missing folder, and an opened folder is
            // closed right away.
            Folder folder = receiverImpl.openFolder(folderName, Folder.READ_ONLY);
            if (folder != null)
            {
                receiverImpl.closeFolder(folder, false);
            }
            else
            {
                invalidFolders.add(folderName);
            }
        }
        return invalidFolders;
    }

    /**
     * Loads a single inbound config by code through the dispatcher. It returns null when the list
     * is empty or when a DispatchException is logged.
     */
    private InboundMailServerConfig getInboundMailServerConfig(String code)
    {
        try
        {
            List<InboundMailServerConfig> list =
                    dispatch
                        .execute(new GetInboundMailServerConfigAction(Lists.newArrayList(code), true))
                                .get();
            
            // When more than one config comes back, only the first is used.
            if (CollectionUtils.isEmpty(list))
            {
                return null;
            }
            else
            {
                return list.get(0);
            }
        }
        catch (DispatchException e)
        {
            LOG.error(e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * Picks the receiver class from the config's protocol: POP3 or IMAP4. Any other value leaves
     * receiverImpl null.
     */
    private MailReceiverImplBase getMailReceiver(InboundMailServerConfig mailServerConfig)
    {
        MailReceiverImplBase receiverImpl = null;

        switch (mailServerConfig.getProtocol())
        {
            case POP3:
                receiverImpl = new PopMailReceiverImpl(mailreaderConfig, mailServerConfig);
                break;
            case IMAP4:
                receiverImpl = new ImapMailReceiverImpl(mailreaderConfig, mailServerConfig);
                break;
            default:
                break;
        }

        // The new receiver is passed to springContext.autowireBean before it is returned for
        // connect.
        springContext.autowireBean(receiverImpl);

        return receiverImpl;
    }
}

/*
 * Sends an HTML message through the mail service bean named simpleSendMail and turns its failures
 * into FxException messages that name the addressee. A disabled server, failed authentication and
 * rejected addresses each get their own message, and any other failure is rethrown unchanged.
 */
package ru.weldalix.core.server.mail.util;

import com.google.common.base.Functions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.mail.internet.AddressException;

import org.springframework.mail.MailAuthenticationException;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.mail.ISendMailService;
import ru.weldalix.core.server.mail.SendMailServiceBase;

/**
 * Методы для отправки писем пользователю.
 */
@Component
public class SendMailUtils
{
    private static final String MAIL_WAS_NOT_SENT_PREFIX = "Mail was not sent to addressee \"%s\" because of ";
    
    /**
     * Сервис отправки почты.
     */
    @Inject
    @Named("simpleSendMail")
    private ISendMailService mailService;
    
    /**
     * Отправляет email с данными сообщениями на указанный список адресов.
     * @param emails адреса получателей письма.
     * 
     * @param subject тема письма.
     * @param description html-тело письма.
     */
	public void sendEmail(List<String> emails, String subject, String description)
    {
        if (emails.isEmpty())
        {
            throw new FxException("No email address specified.");
        }

        // One address is shown bare and several as the list's text, for example [first, second].
        String errorPrefix = String.format(MAIL_WAS_NOT_SENT_PREFIX,
                (emails.size() > 1 ? emails : emails.get(0)));
        
        // Each address maps to itself; Guava's uniqueIndex throws IllegalArgumentException on a
        // repeated address before anything is sent.
        Map<String, String> emailsMap = Maps.uniqueIndex(emails.listIterator(), Functions.toStringFunction());
        try
        {
            mailService.send(emailsMap, subject, description, "text/html");
        }
        catch (SendMailServiceBase.MailServerDisabledException e)
        {
            throw new FxException(errorPrefix + "outgoing mail disabled or silentMode enabled.", e);
        }
        catch (MailAuthenticationException e)
        {
            throw new FxException(errorPrefix + "authentication on outgoing mail server failed.", e);
        }
        catch (Exception e)
        {
            String failedCause = e.getMessage();
            // A failure with a blank message cannot be classified by its text, so it is rethrown
            // as is.
            if (StringUtilities.isEmptyTrim(failedCause))
            {
                throw e;
            }

            // Address errors are recognized either by an AddressException cause or by known
            // phrases in the message text.
            if (e.getCause() instanceof AddressException || failedCause.contains("Invalid Addresses")
                    || failedCause.contains("Recipient address rejected"))
            {
                throw new FxException(errorPrefix + "email address specified incorrectly." , e);
            }

            throw e;
        }
    }

    /**
     * Отправляет email с данными сообщениями на указанный адрес.
     * @param email адрес получателя письма.
     * @param subject тема письма.
     * @param description html-тело письма.
     */
    public void sendEmail(String email, String subject, String description)
    {
        // Wraps the single address in a list and takes the list path.
        sendEmail(Lists.newArrayList(email), subject, description);
    }
}

/*
 * Drains the outbound mail queue kept through OutboundMailContainerDao. work lists up to the
 * configured number of waiting message IDs and sends and deletes each in its own new transaction,
 * so one failure rolls back only that message. A message is read first as a serialized ImageEmail
 * and, if that stream read fails, as a MIME message. Failures go to retryingSend, which
 * reschedules the message or deletes it after the allowed attempts. sentIDs is shared across calls
 * and keeps a message that was already sent from being mailed again before its delete commits. The
 * returned time tells the caller when to run next.
 */
package ru.weldalix.core.server.mail.impl;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.commons.server.utils.ObjectUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.mail.ConnectionValidationResultsStorage;
import ru.weldalix.core.server.mail.ConnectionValidationService;
import ru.weldalix.core.server.mail.util.ImageEmail;
import ru.weldalix.metainfo.server.spi.mail.MailSettings;
import ru.weldalix.metainfo.shared.elements.mail.ISendMailParameters;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

/**
 * Диспетчер отпавки писем.
 * 
 * <ul>
 * <li>Получает {@link JavaMailSender отправитель писем} от вызывающего метода</li>
 * <li>Отправляет не более N ожидающих писем, каждое в новой транзакции</li>
 * <li>Если в базе есть ожидающие письма, возвращает бОльшее из времени следующей попытки из БД и
 * {@link System#currentTimeMillis()} плюс задержка между итерациями</li>
 * <li>Если писем больше нет, очищает список отправленных и возвращает {@link Long#MAX_VALUE}</li>
 * </ul>
 */
@Component
public class MailDispatcher
{
    private static final Logger LOG = LoggerFactory.getLogger(MailDispatcher.class);

    @Inject
    OutboundMailContainerDao dao;

    @Inject
    MailSettings mailSettings;

    @Inject
    PlatformTransactionManager txManager;

    @Inject
    ConnectionValidationResultsStorage connectionValidationResultsStorage;

    @Inject
    ConnectionValidationService connectionValidationService;

    /**
     * Built in init once txManager is injected; REQUIRES_NEW makes each message's transaction
     * independent of any surrounding one.
     */
    TransactionTemplate newTxTemplate;

    /**
     * IDs sent by this instance whose delete has not yet been committed; an ID found here is
     * deleted without being resent.
     */
    private final Set<Long> sentIDs = new HashSet<Long>();

    @PostConstruct
    public void init()
    {
        newTxTemplate = new TransactionTemplate(txManager);
        newTxTemplate.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
    }

    /**
     * Отправляет письма и возвращает следующее нужное время для отправки следующей пачки
     * 
     * @param mailSender
     *            мейлсендер
     * @return следующее время в мс
     * @throws Exception
     */
    public long work(final JavaMailSender mailSender) throws Exception
    {
        LOG.info("Mail dispatcher awakened..."); //$NON-NLS-1$
        final ISendMailParameters params = mailSettings.getSendMailParameters();
        // At most messagesPerIteration IDs; the due-time check below decides whether each one is
        // sent now.
        List<Long> messageIDs = dao.listWaitingMessages(params.getMessagesPerIteration());
        for (final Long messageID : messageIDs)
        {
            newTxTemplate.execute(new TransactionCallback<Void>()
            {
                @Override
                public Void doInTransaction(TransactionStatus status)
                {
                    // Reloaded inside the new transaction. A nextAttempt equal to now still counts
                    // as due, since only a later time skips the message.
                    OutboundMailContainer container = dao.load(messageID);
                    if (!container.getNextAttempt().after(new Date()))
                    {
                        sendAndDeleteMessage(messageID, mailSender, params);
                    }
                    return null;
                }
            });
        }
        // Runs after every listed message has been tried, whether or not any was sent.
        return prepareForNextIteration(params);
    }

    /**
     * Отправляет письмо и удаляет его из бд
     */
    protected void sendAndDeleteMessage(Long id, final JavaMailSender mailSender, final ISendMailParameters params)
    {
        List<String> mails;
        OutboundMailContainer container = dao.load(id);
        LOG.info("Load container with id " + id); //$NON-NLS-1$
        String messageID = String.valueOf(container.getId());
        try
        {
            mails = Lists.newArrayList();
            // A remembered ID skips sending and goes straight to the delete, which records an
            // empty recipient list.
            if (!sentIDs.contains(container.getId()))
            {
                LOG.info("Sending mail message: " + messageID); //$NON-NLS-1$
                Date startDate = new Date();
                try
                {

                    try
                    {
                        // The content is read as a Java-serialized object. An IOException from
                        // that read switches to the MIME path below, which opens a fresh stream
                        // because the first one may be partly consumed.
                        mails =
                                tryGetImageMailAndSend(container.getContentInputStream(), container.getFailedEmails());
                        LOG.info("Message sent: " + messageID); //$NON-NLS-1$
                    }
                    catch (IOException ex)
                    {
                        LOG.info("Error : can't read email message " + messageID //$NON-NLS-1$
                                + "  from db in Apache Commons Email format"); //$NON-NLS-1$
                        LOG.info("Trying to read message in Java Mail format... "); //$NON-NLS-1$

                        mails =
                                tryGetMimeMessageAndSend(container.getContentInputStream(), mailSender,
                                        container.getFailedEmails());

                        LOG.info("Message sent: " + messageID); //$NON-NLS-1$
                    }
                }
                catch (Exception e)
                {
                    // Any send failure is reported with its start time and the server config, then
                    // rethrown to the outer catch, which schedules the retry.
                    connectionValidationService.handleOutgoingMailConnectionException(startDate,
                            mailSettings.getOutgoingMailServerConfig(),
                            e);
                    throw e;
                }
                // Recorded before the delete, so if the delete or its commit fails, a later run
                // that picks the message up deletes it without mailing again.
                sentIDs.add(container.getId());
                connectionValidationResultsStorage.setValid(startDate,
                        mailSettings.getOutgoingMailServerConfig().getCode());
            }
            // On this path the call gets true and the recipient list's text, such as "[a, b]";
            // retryingSend passes false and an error text instead.
            dao.deleteMessage(container, true, mails.toString());
            // Once the delete has been committed, the ID no longer needs to be remembered.
            final Long deletedID = container.getId();
            // Without transaction synchronization no callback is registered, and the ID stays
            // until prepareForNextIteration clears the set.
            if (TransactionSynchronizationManager.isSynchronizationActive())
            {
                TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter()
                {
                    @Override
                    public void afterCommit()
                    {
                        sentIDs.remove(deletedID);
                    }
                });
            }
        }
        catch (Exception e)
        {
            // Failures from sending and failures from the delete both end up here.
            retryingSend(container, messageID, e, params);
        }
    }

    /**
     * Получаем сообщение в Apache Commons Email формате и отправляем
     * 
     * @throws IOException,
     *             Exception
     */
    protected List<String> tryGetImageMailAndSend(InputStream in, String failedEmails) throws IOException, Exception
    {
        List<String> mailAddres = Lists.newArrayList();
        ObjectInput objIn = new ObjectInputStream(in);
        // Any object other than an ImageEmail ends in the exception below. That exception is not
        // an IOException, so it skips the MIME fallback and goes to retryingSend.
        Object o = objIn.readObject();
        if (o instanceof ImageEmail)
        {
            ImageEmail email = (ImageEmail)o;
            OutgoingMailServerConfig serverConfig = mailSettings.getOutgoingMailServerConfig();
            // Server settings and the partial-send flag are applied from the current MailSettings
            // at send time.
            email.fillSendConfig(serverConfig);
            email.setSendPartial(mailSettings.getSendMailParameters().isSendPartial());
            // Each recipient kind is filtered the same way, and every kept address is also
            // appended to mailAddres for the delete record.
            List<InternetAddress> newAddressesTo = getAddressesToSendMail(failedEmails, mailAddres, email.getToAddresses());
            List<InternetAddress> newAddressesCc = getAddressesToSendMail(failedEmails, mailAddres, email.getCcAddresses());
            List<InternetAddress> newAddressesBCc = getAddressesToSendMail(failedEmails, mailAddres, email.getBccAddresses());

            // Cleared first, so a kind with no kept addresses is left empty instead of keeping its
            // stored recipients.
            email.getToAddresses().clear();
            if (!newAddressesTo.isEmpty())
            {
                email.setTo(newAddressesTo);
            }
            email.getCcAddresses().clear();
            if (!newAddressesCc.isEmpty())
            {
                email.setCc(newAddressesCc);
            }
            email.getBccAddresses().clear();
            if (!newAddressesBCc.isEmpty())
            {
                email.setBcc(newAddressesBCc);
            }

            email.send();
        }
        else
        {
            throw new Exception("Error : ImageEmail object was expected from stream, but " + o + "found!"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return mailAddres;
    }

    protected List<String> tryGetMimeMessageAndSend(InputStream in, JavaMailSender mailSender, String failedCauses) throws MessagingException
    {
        List<String> mailAddres = Lists.newArrayList();
        // The message is sent with every recipient it holds; the loop only collects addresses for
        // the delete record.
        MimeMessage message = mailSender.createMimeMessage(in);
        for (Address address : message.getAllRecipients())
        {
            if (address instanceof InternetAddress)
            {
                String addressAsStr = ((InternetAddress)address).getAddress();
                if (StringUtilities.containsOrEmpty(failedCauses, addressAsStr))
                {
                    mailAddres.add(addressAsStr);
                }
            }
            else
            {
                // Addresses that are not InternetAddress are matched by their toString form.
                String addressAsStr = address.toString();
                if (StringUtilities.containsOrEmpty(failedCauses, addressAsStr))
                {
                    mailAddres.add(address.toString());
                }
            }
        }
        mailSender.send(message);

        return mailAddres;
    }

    private List<InternetAddress> getAddressesToSendMail(String failedEmails,
                                                         List<String> mailAddres,
                                                         List<InternetAddress> toAddresses)
    {
        List<InternetAddress> newAddressesTo = Lists.newArrayList();
        for (InternetAddress address : toAddresses)
        {
            String addressAsStr = address.getAddress();
            // Keeps the address when StringUtilities.containsOrEmpty(failedEmails, address) holds,
            // adding it both to the result and to the shared mailAddres list.
            if (StringUtilities.containsOrEmpty(failedEmails, addressAsStr))
            {
                mailAddres.add(addressAsStr);
                newAddressesTo.add(address);
            }
        }
        return newAddressesTo;
    }

    /**
     * Очищает sentIDs, если писем больше нет, и возвращает время следующей итерации не ранее чем через заданную
     * задержку
     */
    private long prepareForNextIteration(ISendMailParameters params)
    {
        // Example: now is 1,000,000, next due is 1,002,000 and iterationDelay is 5, which gives a
        // delay of 5000. Since 2000 < 5000, the result is 1,005,000. A due time already in the
        // past also becomes now plus delay.
        long curTime = System.currentTimeMillis();
        Date nextIterationFromDB = dao.getNextIterationTimeFromDB();
        // A null time clears sentIDs and returns Long.MAX_VALUE, meaning no scheduled next run.
        if (nextIterationFromDB == null)
        {
            sentIDs.clear();
            return Long.MAX_VALUE;
        }

        long nextMs = nextIterationFromDB.getTime();
        // The long literal keeps the seconds-to-milliseconds product in long arithmetic.
        long delay = params.getIterationDelay() * 1000L;

        if (nextMs - curTime < delay)
        {
            nextMs = curTime + delay;
        }

        return nextMs;
    }

    private void retryingSend(OutboundMailContainer container, String messageID, Exception e, ISendMailParameters params)
    {
        // Example: with sendAttempts 3, a retryCount of 0, 1 or 2 reschedules the message, while a
        // retryCount of 3 deletes it.
        boolean canRetry = container.getRetryCount() < params.getSendAttempts();
        if (canRetry)
        {
            dao.updateNextAttemptInOutboundMail(container, e);
            LOG.error("Failed to send mail message " + messageID + "; retry: " //$NON-NLS-1$ //$NON-NLS-2$
                    + canRetry + "; try:" + container.getRetryCount() + " from:" + params.getSendAttempts(), e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            String endRetryCount =
                    params.getSendAttempts() + "'s try count. Message " + messageID + " deleted from DB"; //$NON-NLS-1$ //$NON-NLS-2$
            // The stored reason is the exception's message if non-empty, else its cause's message,
            // else a text like "3's try count. Message 42 deleted from DB".
            String messageException = !ObjectUtils.isEmptyString(e.getMessage())
                    ? e.getMessage()
                    : e.getCause() != null && !ObjectUtils.isEmptyString(e.getCause().getMessage())
                    ? e.getCause().getMessage()
                    : endRetryCount;
            dao.deleteMessage(container, false, messageException);
            LOG.info(endRetryCount);
        }
        // The cause is logged in both branches.
        if (null != e.getCause())
        {
            LOG.error(e.getCause().getMessage());
        }
    }
}

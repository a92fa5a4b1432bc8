/*
 * Keeps outbound mail as queued database rows through the Hibernate session bound to the current
 * transaction. Each message is packed into a blob, either as a Java-serialized Apache Commons
 * Email or as raw MIME bytes. A new row gets equal enqueue and next-attempt times, so it is due at
 * once, and listWaitingMessages hands out ids ordered by next attempt. After a failed send,
 * updateNextAttemptInOutboundMail pushes the next attempt forward by the resend delay. An
 * AwaitedEvent serialized onto a row by linkMessageToEvent becomes a success or failure history
 * event when deleteMessage removes the row.
 */
package ru.weldalix.core.server.mail.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.sql.Blob;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.apache.commons.mail.Email;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.events.Event;
import ru.weldalix.core.server.events.impl.AwaitedEvent;
import ru.weldalix.mailreader.server.processor.IMailProcessHelper;
import ru.weldalix.metainfo.server.spi.mail.MailSettings;

/**
 * Each public method joins the caller's transaction or opens one, so getSession is always called
 * inside a transaction.
 */
@Component
@Transactional(propagation = Propagation.REQUIRED)
public class OutboundMailContainerDao
{
    protected static final Logger LOG = LoggerFactory.getLogger(OutboundMailContainerDao.class);
    /**
     * A bulk HQL delete with one positional parameter; it skips the session cache, so an entity
     * already loaded for that id stays in memory.
     */
    private static final String HQL_DELETE_MESSAGE = new StringBuilder().append("delete from ")
            .append(OutboundMailContainer.class.getName()).append(" msg ").append(" where msg.id = ?").toString();
    /**
     * Takes the earliest next attempt over all queued rows; MIN over an empty table gives null.
     */
    private static final String HQL_FIND_NEXT_TIME = "select min(msg.nextAttempt) from "
            + OutboundMailContainer.class.getName() + " msg ";
    @Inject
    MailSettings mailSettings;

    @Inject
    private IMailProcessHelper mailProcessHelper;
    @Inject
    @Named("sessionFactory")
    SessionFactory sessionFactory;

    /**
     * A missing id is not an error; the affected-row count from executeUpdate is ignored.
     */
    public void delete(Long id)
    {
        getSession().createQuery(HQL_DELETE_MESSAGE).setParameter(0, id).executeUpdate();
    }

    /**
     * The flag decides whether the stored event is saved as success or failure, and emailsMemo is
     * passed to that conversion; the row is deleted in either case.
     */
    public void deleteMessage(OutboundMailContainer message, boolean eventsStorageEnabled, String... emailsMemo)
    {
        Blob blob = message.getAwaitedEvent();
        if (blob != null)
        {
            try (InputStream is = blob.getBinaryStream();
                    ObjectInputStream in = new ObjectInputStream(is))
            {
                // The blob must hold an AwaitedEvent as written by linkMessageToEvent; a wrong
                // type or a corrupt stream ends up in the catch below.
                AwaitedEvent event = (AwaitedEvent)in.readObject();
                event = eventsStorageEnabled ? event.convertToSuccessEvent(emailsMemo)
                        : event.convertToFailEvent(emailsMemo);
                Event evt = event.getEvent();
                // The event is saved in the same session and transaction as the later delete, so a
                // rollback undoes both.
                sessionFactory.getCurrentSession().save(evt);
            }
            // Если не получилось записать, пофигу, просто исключение пишем в лог, а удалить запись всё равно нужно
            catch (Exception e)
            {
                LOG.error("Notification event not writed in event history. Message id: " + message.getId(), e);
            }
        }

        delete(message.getId());
    }

    /**
     * Session.get runs a query and returns null when no row exists; a non-numeric id throws
     * NumberFormatException before any query.
     */
    public OutboundMailContainer get(String messageId)
    {
        return (OutboundMailContainer)getSession().get(OutboundMailContainer.class, Long.valueOf(messageId));
    }

    /**
     * Returns null when the queue is empty.
     */
    public Date getNextIterationTimeFromDB()
    {
        return (Date)getSession().createQuery(HQL_FIND_NEXT_TIME).uniqueResult();
    }

    /**
     * Указать, что сообщение часть комплексного события, которое нужно писать в историю после удачной(неудачной отправки).
     * @param awaitedEvent событие, дожидающееся завершения отправки
     * @param mailMessageId идентификатор сообщения
     */
    public void linkMessageToEvent(AwaitedEvent awaitedEvent, Long mailMessageId)
    {
        // load gives a proxy without a query; a missing id only surfaces when the proxy is first
        // touched below.
        OutboundMailContainer message = load(mailMessageId);
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bos);)
        {
            out.writeObject(awaitedEvent);
            byte[] object = bos.toByteArray();
            Blob blob = Hibernate.getLobCreator(getSession()).createBlob(object);
            message.setAwaitedEvent(blob);
            // Resetting both times makes the message due again immediately, so it sorts among the
            // ready rows.
            message.setEnqueued(new Date());
            message.setNextAttempt(message.getEnqueued());
            getSession().update(message);
            LOG.debug("Mail massage [{}] enqueue and add awaited event", mailMessageId);
        }
        catch(IOException e)
        {
            throw new FxException("Don't link awaited notification event to mail message.", e);
        }
    }

    /**
     * Получить упорядоченный по времени следующей попытки список идентификаторов сообщений, которые будут отправлены следующими
     */
    public List<Long> listWaitingMessages(int limit)
    {
        // Returns ids only, ascending by next attempt and capped at limit; rows whose next attempt
        // is still in the future are included too.
        DetachedCriteria crit = DetachedCriteria.forClass(OutboundMailContainer.class)
            .setProjection(Projections.id())
            .addOrder(Order.asc("nextAttempt"));
        Criteria jcrit = crit.getExecutableCriteria(getSession());
        jcrit.setMaxResults(limit);
        return jcrit.list();
    }

    /**
     * Unlike get, this returns an uninitialized proxy and fails on first access if the row is
     * missing.
     */
    public OutboundMailContainer load(Long messageId)
    {
        return (OutboundMailContainer)getSession().load(OutboundMailContainer.class, messageId);
    }

    public OutboundMailContainer load(String messageId)
    {
        return (OutboundMailContainer)getSession().load(OutboundMailContainer.class, Long.valueOf(messageId));
    }

    /**
     * The id is assigned by session.save, which is why it can be logged right after it.
     */
    public OutboundMailContainer save(Email message, String failedEmails)
    {
        try
        {
            OutboundMailContainer mailMessage = create();
            mailMessage.setContent(packMessage(message));
            mailMessage.setFailedEmails(failedEmails);
            getSession().save(mailMessage);
            LOG.debug("Create mail message [{}].", mailMessage.getId());
            return mailMessage;
        }
        catch (MessagingException e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Stores the message as MIME text rather than a serialized object and leaves failedEmails
     * unset.
     */
    @Deprecated
    public OutboundMailContainer save(MimeMessage message)
    {
        try
        {
            OutboundMailContainer mailMessage = create();
            mailMessage.setContent(packMimeMessage(message));
            getSession().save(mailMessage);
            LOG.debug("Create mail message [{}].", mailMessage.getId());
            return mailMessage;
        }
        catch (MessagingException e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Обновить отправляемое сообщение.
     * @param currentMessage обновляемое сообщение
     * @param e ошибка при отправке
     */
    public void updateNextAttemptInOutboundMail(OutboundMailContainer currentMessage, Exception e)
    {
        // The resend delay is read as seconds; 60 gives 60000 ms, so the next attempt is one
        // minute from now, and multiplying by a long avoids int overflow.
        long mailTimeoutInMillis = mailSettings.getSendMailParameters().getResendDelay() * 1000L;
        Date nextAttempt = new Date(System.currentTimeMillis() + mailTimeoutInMillis);
        currentMessage.setRetryCount(currentMessage.getRetryCount() + 1);
        currentMessage.setNextAttempt(nextAttempt);
        // The failed list is replaced, not appended, with the addresses extracted from this send
        // error.
        currentMessage.setFailedEmails(StringUtilities.join(mailProcessHelper.getFailedEmailsFromException(e)));
        getSession().update(currentMessage);

    }

    @SuppressWarnings("resource")
    Session getSession()
    {
        return sessionFactory.getCurrentSession();
    }

    /**
     * The whole Email object is written with Java serialization, so reading it back needs
     * compatible classes.
     */
    Blob packMessage(Email message)
        throws MessagingException
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ObjectOutput out = null;
        try
        {
            out = new ObjectOutputStream(os);
            out.writeObject(message);
            // Closing the object stream flushes its buffered block data; without it toByteArray
            // would miss the tail.
            out.close();
            os.close();
        }
        catch (IOException e)
        {
            throw new FxException("Unexpected exception writing data to ByteArrayOutputStream: " + e, e);
        }
        return Hibernate.getLobCreator(getSession()).createBlob(os.toByteArray());
    }

    /**
     * writeTo emits the message headers and body in MIME form.
     */
    Blob packMimeMessage(MimeMessage message)
        throws MessagingException
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try
        {
            message.writeTo(os);
            os.close();
        }
        catch (IOException e)
        {
            throw new FxException("Unexpected exception writing data to ByteArrayOutputStream: " + e, e);
        }
        return Hibernate.getLobCreator(getSession()).createBlob(os.toByteArray());
    }

    /**
     * Equal enqueue and next-attempt times make a new row eligible on the next dispatcher pass.
     */
    private OutboundMailContainer create()
    {
        OutboundMailContainer result = new OutboundMailContainer();
        result.setEnqueued(new Date());
        result.setNextAttempt(result.getEnqueued());
        return result;
    }
}

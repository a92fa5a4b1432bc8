/*
 * Persists one queued outgoing message in tbl_sys_outboundmsg. Each row holds the serialized
 * message in a blob, the retry count, when the message was queued and when it is next due, an
 * awaited-event blob and the failed-emails text. MailDispatcher reads the content stream to
 * rebuild the message, and uses retryCount and nextAttempt to reschedule it or give up.
 */
package ru.weldalix.core.server.mail.impl;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.apache.commons.io.IOUtils;
import org.hibernate.annotations.Type;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderUUIDIdentifiable;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.core.server.upload.InputStreamWithLogger;

/**
 * Сущность представляющая сообщение, которое должно быть отправлено пользователю
 */

@Entity
@Table(name = "tbl_sys_outboundmsg")
@UUIDPrefix("outboundmsg")
public class OutboundMailContainer extends UUIDIdentifiableBase implements IPrefixObjectLoaderUUIDIdentifiable
{
    public static final String CLASS_ID = "outboundmsg"; //$NON-NLS-1$

    @Column(name = "content")
    @Lob
    private Blob content;

    @Column(name = "retry_count")
    private int retryCount;

    @Column(name = "enqueued")
    private Date enqueued;

    @Column(name = "next_attempt")
    private Date nextAttempt;

    @Column(name = "awaited_event")
    private Blob awaitedEvent;
    
    /**
     * MailDispatcher passes this text to StringUtilities.containsOrEmpty to pick which recipients
     * get the message.
     */
    @Column(name = "failed_emails")
    @Type(type = "ru.weldalix.common.server.hibernate.TextUserType")
    private String failedEmails;
    
    /**
     * Cache for getContentBytes; transient keeps it out of persistence and serialization.
     */
    transient private byte[] bytes;

    public Blob getAwaitedEvent()
    {
        return awaitedEvent;
    }

    public Blob getContent()
    {
        return content;
    }

    public byte[] getContentBytes()
    {
        // The blob is read only once; later calls return the same cached array, so changes made to
        // it are seen by later callers.
        if (null == bytes)
            try (InputStream contentInputStream = getContentInputStream())
            {
                bytes = IOUtils.toByteArray(contentInputStream);
            }
            catch (IOException e)
            {
                // FxException is thrown without a throws clause, so it is unchecked and reaches
                // the caller directly.
                throw new FxException(e);
            }
        return bytes;
    }

    public InputStream getContentInputStream()
    {
        try
        {
            // Each call opens a new stream from the blob, which lets MailDispatcher read the
            // content a second time after a failed parse.
            return InputStreamWithLogger.getInputStream(content.getBinaryStream());
        }
        catch (SQLException e)
        {
            throw new FxException(e);
        }
    }

    public Date getEnqueued()
    {
        return enqueued;
    }
    
    public String getFailedEmails()
    {
        return failedEmails;
    }

    public Date getNextAttempt()
    {
        return nextAttempt;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return CLASS_ID;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public void setAwaitedEvent(Blob awaitedEvent)
    {
        this.awaitedEvent = awaitedEvent;
    }

    public void setContent(Blob content)
    {
        this.content = content;
    }

    public void setEnqueued(Date enqueued)
    {
        this.enqueued = enqueued;
    }
    
    public void setFailedEmails(String failedEmails)
    {
        this.failedEmails = failedEmails;
    }

    public void setNextAttempt(Date lastAttempt)
    {
        nextAttempt = lastAttempt;
    }

    public void setRetryCount(int retryCount)
    {
        this.retryCount = retryCount;
    }
}

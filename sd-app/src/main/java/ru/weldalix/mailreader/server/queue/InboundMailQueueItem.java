package ru.weldalix.mailreader.server.queue;

import java.sql.Blob;
import java.sql.Clob;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.Index;
import org.springframework.context.annotation.Lazy;

import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderUUIDIdentifiable;

/**
 * Объект очереди входящей почты {@link InboundMailQueueItem}
 * <p>
 * Сущность находится в одном из статусов {@link STATUS}.
 * <p>
 * Назначение сущности: хранить сообщение разобранное в виде {@link InboundMailMessage}.
 *
 */
@Entity
@Lazy(false)
@Table(name = "tbl_sys_inbmailitem", uniqueConstraints = {})
public class InboundMailQueueItem extends UUIDIdentifiableBase implements IPrefixObjectLoaderUUIDIdentifiable
{
    /** Префикс */
    public static final String CLASS_ID = "inbmailitem";
    /** сообщение в бинарном виде. Поле, которое содержит само письмо в бинарном виде {@link MessageEncodingHelper} */
    @Column(name = "message_data")
    @Lob
    private Blob messageData;
    /** дата кладания в очередь */
    @Column(name = "enqueue_date")
    @Index(name = "idx_inbmailitem_enqueued")
    private Date enqueueDate;

    // Indexed so items can be looked up by the task that handles them.
    @Column(name = "task_id")
    @Index(name = "idx_inbmailitem_task_id")
    private String taskId;

    // Stored as the enum name, so renaming a STATUS constant breaks existing rows.
    @Column(name = "status")
    @Enumerated(EnumType.STRING)
    private STATUS status;

    /** причина неудачи */
    @Column(name = "fail_reason")
    private Clob failReason;

    /** Когда зафиксирована ошибка обработки */
    @Column(name = "fail_time")
    private Date failTime;

    /** Возможные статусы объекта очереди */
    public static enum STATUS
    {
        /** ожидание обработки */
        WAITING,
        /** при обработке произошла ошибка */
        BROKEN,
        /** начата обработка */
        IN_PROCESS;
    }

    public Date getEnqueueDate()
    {
        return enqueueDate;
    }

    /**
     *
     * @return причина неудачи
     */
    public Clob getFailReason()
    {
        return failReason;
    }

    /**
     *
     * @return {@link #failTime}
     */
    public Date getFailTime()
    {
        return failTime;
    }

    public Blob getMessageData()
    {
        return messageData;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return CLASS_ID;
    }

    /**
     * @return {@link #status}
     */
    public STATUS getStatus()
    {
        return status;
    }

    public String getTaskId()
    {
        return taskId;
    }

    // Sets the time the item entered the queue; the indexed column orders the queue.
    public void setEnqueueDate(Date enququeDate)
    {
        this.enqueueDate = enququeDate;
    }

    /**
     * @param failReason причина неудачи
     */
    public void setFailReason(Clob failReason)
    {
        this.failReason = failReason;
    }

    public void setFailTime(Date failTime)
    {
        this.failTime = failTime;
    }

    public void setMessageData(Blob messageData)
    {
        this.messageData = messageData;
    }

    public void setStatus(STATUS status)
    {
        this.status = status;
    }

    /**
     *
     * @param taskId {@link #taskId}
     */
    public void setTaskId(String taskId)
    {
        this.taskId = taskId;
    }
}

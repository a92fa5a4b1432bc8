package ru.weldalix.mailreader.server.processor;

import java.util.Collection;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Результат обработки письма
 */
public interface IMailProcessingResult
{
    /**
     * @return UUID комментариев, добавленных при обработке письма
     */
    Collection<String> getAddedCommentUuids();

    /**
     * @return UUID объектов, созданных при обработке письма
     */
    Collection<String> getCreatedObjectUuids();

    /**
     * @return UUID объектов, отредактированных при обработке письма
     */
    Collection<String> getEditedObjectUuids();

    /**
     * @return текст ошибки обработки
     */
    String getErrorMessage();

    /**
     * @return сообщение отправителю о причине отклонения письма
     */
    @CheckForNull
    String getRejectMessage();

    /**
     * @return причина отклонения письма
     */
    RejectReason getRejectReason();

    /**
     * @return завершилась ли обработка ошибкой
     */
    boolean isError();

    /**
     * @return отклонено ли письмо
     */
    boolean isRejected();

    /**
     * Отклоняет письмо
     */
    IMailProcessingResult reject(RejectReason reason);

    /**
     * Отклоняет письмо с сообщением отправителю
     */
    IMailProcessingResult reject(RejectReason reason, @Nullable String rejectMessage);

    /**
     * Sets the UUIDs of comments added while the message was processed. getAddedCommentUuids
     * reports them.
     */
    void setAddedCommentUuids(Collection<String> uuids);

    /**
     * Sets the UUIDs of objects created while the message was processed. getCreatedObjectUuids
     * reports them.
     */
    void setCreatedObjectUuids(Collection<String> uuids);

    /**
     * Sets the UUIDs of objects edited while the message was processed. getEditedObjectUuids
     * reports them.
     */
    void setEditedObjectUuids(Collection<String> uuids);
}

package ru.weldalix.core.server.mail;

import ru.weldalix.commons.shared.FxException;

/**
 * Исключение для обработки критических ошибок при работе с отправкой почты. Через эти исключения системе
 * может быть передана дополнительная информация - например, идентификатор проблемного сообщения.
 *
 */
public class SendMailException extends FxException
{
    private static final long serialVersionUID = 1L;
    /**
     * Null until setIdMessage is called, and when the message was not queued for resending.
     */
    Long idMessage;

    public SendMailException(Exception e)
    {
        super(e);
    }

    public SendMailException(String msg, Exception e)
    {
        super(msg, e);
    }

    public Long getIdMessage()
    {
        return idMessage;
    }

    /**
     * Returns this so the id can be set inline in a throw statement.
     */
    public SendMailException setIdMessage(Long idMessage)
    {
        this.idMessage = idMessage;
        return this;
    }
}

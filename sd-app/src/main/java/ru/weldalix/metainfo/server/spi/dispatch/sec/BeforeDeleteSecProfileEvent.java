package ru.weldalix.metainfo.server.spi.dispatch.sec;

import ru.weldalix.metainfo.server.AbstractCancelMessage;

/**
 * Событие перед удалением профиля прав. Вызывается с неизмененным объектом, из
 * которого удаляется.
 * <p>
 * {@link #addMessage(String)} позволяет добавить сообщение-причину отмены.
 * 
 */
public class BeforeDeleteSecProfileEvent extends AbstractCancelMessage
{
    /**
     * This class is serializable through its parent, so this id must stay fixed.
     */
    private static final long serialVersionUID = -7755474359405240123L;

    /**
     * Конструктор.
     * 
     * @param source
     *            объект-источник события
     */
    public BeforeDeleteSecProfileEvent(Object source)
    {
        super(source);
    }
}

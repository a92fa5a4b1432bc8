/*
 * Spring deletion event whose source is the object itself, not an operation context; EventObject
 * rejects a null source with IllegalArgumentException.
 */
package ru.weldalix.bcp.server.events;

import org.springframework.context.ApplicationEvent;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Событие удаления объекта
 */
public class DeleteObjectEvent<T extends IHasMetaInfo & IUUIDIdentifiable> extends ApplicationEvent
{
    public DeleteObjectEvent(T source)
    {
        super(source);
    }

    /**
     * ApplicationEvent is Serializable through EventObject; a fixed id means Java does not derive
     * one from the class structure.
     */
    private static final long serialVersionUID = -1879070006264878756L;

}

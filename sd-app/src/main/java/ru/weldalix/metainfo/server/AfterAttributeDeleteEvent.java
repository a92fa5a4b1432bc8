package ru.weldalix.metainfo.server;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Событие после удаления атрибута. Включает в себя удаленный атрибут.
 */
public class AfterAttributeDeleteEvent extends AbstractCancelMessage
{
    private static final long serialVersionUID = 4775085121545652902L;

    /**
     *
     * @param source - удаляемый атрибут
     */
    public AfterAttributeDeleteEvent(Attribute source)
    {
        // Extends the cancellable base, so listeners may still add messages or cancel after the
        // deletion event.
        super(source);
    }
}

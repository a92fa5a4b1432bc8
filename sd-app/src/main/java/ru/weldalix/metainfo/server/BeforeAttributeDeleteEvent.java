package ru.weldalix.metainfo.server;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Событие перед удалением атрибута. Включает в себя удаляемый атрибут.
 */
public class BeforeAttributeDeleteEvent extends AbstractCancelMessage
{
    private static final long serialVersionUID = 4775085121545652902L;

    /**
     *
     * @param source - удаляемый атрибут
     */
    public BeforeAttributeDeleteEvent(Attribute source)
    {
        // Raised before deletion; a listener calling cancel() signals that the attribute must not
        // be removed.
        super(source);
    }
}

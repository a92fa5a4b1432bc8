package ru.weldalix.metainfo.server;

import ru.weldalix.metainfo.shared.elements.AttributeGroup;

/**
 * Событие после удаления группы атрибутов. Включает в себя удаленную группу.
 */
public class AfterAttributeGroupDeleteEvent extends AbstractCancelMessage
{
    private static final long serialVersionUID = 4775085121545652902L;

    /**
     *
     * @param source - удаляемая группа
     */
    public AfterAttributeGroupDeleteEvent(AttributeGroup source)
    {
        // The source is the deleted group; listeners can report problems through addMessage() or
        // cancel().
        super(source);
    }
}

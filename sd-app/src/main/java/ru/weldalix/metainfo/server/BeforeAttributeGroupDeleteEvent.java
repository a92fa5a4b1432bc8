package ru.weldalix.metainfo.server;

import ru.weldalix.metainfo.shared.elements.AttributeGroup;

/**
 * Событие перед удалением группы атрибутов. Включает в себя удаляемую группу.
 */
public class BeforeAttributeGroupDeleteEvent extends AbstractCancelMessage
{
    private static final long serialVersionUID = 4775085121545652902L;

    /**
     *
     * @param source - удаляемая группа
     */
    public BeforeAttributeGroupDeleteEvent(AttributeGroup source)
    {
        // Listeners veto deleting the group through cancel() and explain why through addMessage().
        super(source);
    }
}

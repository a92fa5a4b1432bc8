package ru.weldalix.metainfo.server;

import ru.weldalix.metainfo.shared.elements.sec.Group;

/**
 * Событие перед удалением группы
 *
 */
public class BeforeDelSecurityGroupEvent extends AbstractCancelMessage
{
    /**
     *
     * @param source - удаляемая группа
     */
    public BeforeDelSecurityGroupEvent(Group source)
    {
        // Listeners may cancel the group deletion and add messages explaining the refusal.
        super(source);
    }
}

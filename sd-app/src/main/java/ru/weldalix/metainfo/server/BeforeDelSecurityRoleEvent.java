package ru.weldalix.metainfo.server;

import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Событие перед удалением роли
 *
 */
public class BeforeDelSecurityRoleEvent extends AbstractCancelMessage
{
    /**
     *
     * @param source - удаляемая роль
     */
    public BeforeDelSecurityRoleEvent(Role source)
    {
        // Listeners may cancel the role deletion and attach messages.
        super(source);
    }
}

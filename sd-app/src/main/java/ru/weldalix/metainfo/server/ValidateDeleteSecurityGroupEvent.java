package ru.weldalix.metainfo.server;

import ru.weldalix.metainfo.shared.elements.sec.Group;

/**
 * Событие для валидации перед удалением группы
 *
 */
public class ValidateDeleteSecurityGroupEvent extends AbstractCancelMessage
{
    /**
     * Основной конструктор
     */
    public ValidateDeleteSecurityGroupEvent(Group source)
    {
        // Passing the group as source lets handlers see which group is about to be removed when
        // they decide to cancel.
        super(source);
    }

}

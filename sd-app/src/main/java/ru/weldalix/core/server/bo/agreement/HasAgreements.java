package ru.weldalix.core.server.bo.agreement;

import java.util.Set;

/**
 * Интерфейс для объектов, имеющих получателей (включая ссылку на агрименты)
 */
public interface HasAgreements
{
    /**
     * Implemented by employees, OUs and teams, which the recipient role checks through this
     * collection.
     */
    public Set<Agreement> getRecipientAgreements();
}

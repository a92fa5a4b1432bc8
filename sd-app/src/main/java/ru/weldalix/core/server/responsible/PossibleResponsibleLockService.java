package ru.weldalix.core.server.responsible;

import java.util.concurrent.locks.Lock;

/**
 * Сервис переключалок доступу ии кешу
 */
public interface PossibleResponsibleLockService
{
    /**
     * Equal actionUuids get the same lock object while it is in use, so callers serialise on it.
     */
    Lock getLock(String actionUuid);
}

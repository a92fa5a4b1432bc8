/*
 * Hands out locks by action UUID from a lazily created Guava Striped; with one stripe, every UUID
 * gets the same lock.
 */
package ru.weldalix.core.server.responsible;

import com.google.common.util.concurrent.Striped;

import java.util.concurrent.locks.Lock;

import org.springframework.stereotype.Component;

@Component
public class PossibleResponsibleLockServiceImpl implements PossibleResponsibleLockService
{
    private Striped<Lock> locks = Striped.<Lock> lazyWeakLock(1);

    @Override
    public Lock getLock(String actionUuid)
    {
        return locks.get(actionUuid);
    }
}

package ru.weldalix.core.server.treefilter;

import com.google.common.util.concurrent.Striped;

import java.util.concurrent.locks.Lock;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.shared.AttributeFqn;

/**
 * Реализация сервиса блокировки на основе {@link Striped} с ленивым созданием и слабыми ссылками на локи.
 */
@Component
public class FilteredTreeLockServiceImpl implements FilteredTreeLockService
{
    /**
     * One lazily created stripe, so every attribute maps to the same lock and all callers
     * serialise on it.
     */
    private Striped<Lock> locks = Striped.lazyWeakLock(1);

    @Override
    public Lock getLock(AttributeFqn attrFqn)
    {
        // The lock is only weakly held, so callers must keep the returned reference while they
        // hold it.
        return locks.get(attrFqn);
    }
}

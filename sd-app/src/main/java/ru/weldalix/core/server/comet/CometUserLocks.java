/*
 * Hands out one ReentrantLock per username, so sends and flushes for the same user run one at a
 * time. Locks live in a node-local cache and are created on demand. Callers lock and unlock the
 * returned lock themselves.
 */
package ru.weldalix.core.server.comet;

import com.google.common.cache.Cache;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.cache.CacheBuilder;

/**
 * Блокировки по имени пользователя на время добавления и отсылки событий
 *
 */
@Component
public class CometUserLocks
{
    /**
     * Guards only the creation of a user lock, not its use.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Stays null until init runs, so getLock must not be called before Spring's post-construct
     * step.
     */
    private Cache<String, Lock> locks;

    public Lock getLock(String username)
    {
        // Fast path without the global lock. On a miss, the second check under the lock keeps two
        // racing threads from each creating a separate lock for the same user.
        Lock result = locks.getIfPresent(username);
        if(result == null)
        {
            lock.lock();
            try
            {
                result = locks.getIfPresent(username);
                if(result == null)
                {
                    locks.put(username, result = new ReentrantLock());
                }
            }
            finally
            {
                lock.unlock();
            }
        }

        return result;
    }

    @PostConstruct
    public void init()
    {
        // An entry is evicted after one hour without access. clustered(false) keeps locks local to
        // this node, so they do not order work across nodes.
        locks = CacheBuilder.newBuilder(CometUserLocks.class.getSimpleName()).expireAfterAccess(1, TimeUnit.HOURS)
                .clustered(false).build();
    }
}

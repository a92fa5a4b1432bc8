/*
 * Cluster event that tells nodes to drop cached data for the cache named by cacheId. It is always
 * handled synchronously.
 */
package ru.weldalix.core.server.cluster.synchronization.events;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Событие сброса записи кэша.
 *
 *
 */
public class InvalidateCacheEntryEvent extends AbstractClusterEvent
{
    private static final long serialVersionUID = -6057402851241677544L;

    /**
     * Null is allowed here; getKey then returns null, and the meaning of that is left to the
     * handler.
     */
    @CheckForNull
    private String key;

    private String cacheId;

    public InvalidateCacheEntryEvent(@Nullable String key, String cacheId)
    {
        this.key = key;
        this.cacheId = cacheId;
    }

    public String getCacheId()
    {
        return cacheId;
    }

    @CheckForNull
    public String getKey()
    {
        return key;
    }

    @Override
    public boolean isSyncEvent()
    {
        // Always true, so receivers handle it as a synchronous event.
        return true;
    }
}

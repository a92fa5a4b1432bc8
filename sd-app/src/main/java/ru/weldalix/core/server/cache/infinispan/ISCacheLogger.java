/*
 * Infinispan listener that writes a trace line for each cache entry created or removed; the global
 * cache factory registers it only in cluster mode.
 */
package ru.weldalix.core.server.cache.infinispan;

import org.infinispan.notifications.Listener;
import org.infinispan.notifications.cachelistener.annotation.CacheEntryCreated;
import org.infinispan.notifications.cachelistener.annotation.CacheEntryRemoved;
import org.infinispan.notifications.cachelistener.event.CacheEntryCreatedEvent;
import org.infinispan.notifications.cachelistener.event.CacheEntryRemovedEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Класс заглушка, нужен для логгирования событий кластеризации.
 */
@Listener
public class ISCacheLogger
{
    private static final Logger log = LoggerFactory.getLogger(ISCacheLogger.class);

    @CacheEntryCreated
    public void observeAdd(CacheEntryCreatedEvent<?, ?> event)
    {
        // Infinispan fires each event twice, before and after the change, and only the
        // after-change event is logged.
        if(!event.isPre())
        {
            // The check avoids building the message string when trace output is off.
            if(log.isTraceEnabled())
            {
                log.trace("Cache entry with key " + event.getKey() + " was added to the " + event.getCache() + "");
            }
        }
    }

    @CacheEntryRemoved
    public void observeRemove(CacheEntryRemovedEvent<?, ?> event)
    {
        if(!event.isPre())
        {
            if(log.isTraceEnabled())
            {
                log.trace("Cache entry with key " + event.getKey() + " was removed from the " + event.getCache() + "");
            }
        }
    }
}

/*
 * Holds comet events in a local cache keyed by event UUID until they are distributed to
 * connections. Each entry expires 300000 ms (five minutes) after it was written, whether or not it
 * was delivered, and remove drops it sooner.
 */
package ru.weldalix.core.server.comet.events;

import com.google.common.cache.Cache;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.cache.CacheBuilder;

@Component
public class EventsRegistryImpl implements EventsRegistry
{
    /** Имя кеша событий */
    private static final String COMET_EVENTS_CACHE_NAME = "CometEventsCache";
    
    /** Время жизни события в кеше после записи, мс */
    private static final long CACHE_TIME_TO_LIVE = 300000L;
    
    /** events*/
    private Cache<String, CometEventInfo> events;

    @Override
    public void add(CometEventInfo eventInfo)
    {
        // The key comes from the wrapped event's UUID. Adding an info for an already stored event
        // replaces the earlier one and restarts its expiry.
        events.put(eventInfo.getEvent().getUUID(), eventInfo);
    }

    @Override
    public CometEventInfo get(String eventUUID)
    {
        return events.getIfPresent(eventUUID);
    }

    @Override
    public Collection<CometEventInfo> getAllEvents()
    {
        // Returns a view backed by the cache map, not a copy.
        return events.asMap().values();
    }
    
    @Override
    public Collection<CometEventInfo> getEventsByUUIDs(Collection<String> eventUUIDs)
    {
        // UUIDs not in the cache are skipped, so the result can be smaller than the input.
        return events.getAllPresent(eventUUIDs).values();
    }

    @PostConstruct
    public void init()
    {
        this.events = CacheBuilder.newBuilder(COMET_EVENTS_CACHE_NAME)
                .expireAfterWrite(CACHE_TIME_TO_LIVE, TimeUnit.MILLISECONDS)
                .clustered(false)
                .build();
    }

    @Override
    public void remove(String eventUUID)
    {
        events.invalidate(eventUUID);
    }
}

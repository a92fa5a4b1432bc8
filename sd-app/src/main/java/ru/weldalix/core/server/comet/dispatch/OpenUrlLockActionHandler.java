/*
 * Lets each open-URL event be processed once. The first request for an event UUID gets true and
 * records the UUID in a cache. Later requests get false while that entry lasts. The cache is built
 * in init with a ten-minute expiry after access, so once the entry expires the same UUID is
 * granted again.
 */
package ru.weldalix.core.server.comet.dispatch;

import com.google.common.cache.Cache;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.cache.CacheBuilder;
import ru.weldalix.core.shared.comet.dispatch.OpenUrlLockAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Обработчик действия {@link OpenUrlLockAction}
 * 
 * Разрешает обработку события только один раз: первый запрос с данным идентификатором события
 * получает true, последующие - false.
 */
@Component
public class OpenUrlLockActionHandler extends AbstractActionHandler<OpenUrlLockAction, SimpleResult<Boolean>>
{
    /**
     * Makes the check and the put one step, so two concurrent requests for the same UUID can't
     * both find it absent and both get true.
     */
    private ReentrantLock lock = new ReentrantLock();
    
    /**
     * Список уже обработанных
     */
    private Cache<String, String> processed;

    @Override
    public SimpleResult<Boolean> execute(OpenUrlLockAction action, ExecutionContext context) throws DispatchException
    {
        lock.lock();
        try
        {
            // True only when no entry exists yet for this event UUID.
            boolean needProcess = processed.getIfPresent(action.getEventUUID()) == null;
            
            if (needProcess)
            {
                processed.put(action.getEventUUID(), action.getEventUUID());
            }
            
            return new SimpleResult<Boolean>(needProcess);
        }
        finally
        {
            // Released in finally, so an exception from the cache cannot leave the lock held and
            // block every later request.
            lock.unlock();
        }
    }

    
    @PostConstruct
    public void init()
    {
        // Must run before execute, since processed stays null until this PostConstruct hook builds
        // it. The cache is named after this class's simple name.
        processed = CacheBuilder.newBuilder(OpenUrlLockActionHandler.class.getSimpleName())
                .expireAfterAccess(10, TimeUnit.MINUTES)
                .build();
    }
}

/*
 * Supplies the responsible strategies that apply to a metaclass. The full list of
 * ResponsibleStrategy beans is read from the Spring context once, on first use, and cached. Each
 * call then keeps only the strategies whose isAssignable accepts the given class.
 */
package ru.weldalix.core.server.bo.bop.responsible;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Имплементация registry для стратегий
 * 
 *
 */
@Component
public class ResponsibleStrategyRegistryImpl implements ResponsibleStrategyRegistry
{
    
    /**
     * Контекст
     */
    @Inject
    SpringContext context;
    /**
     * Список зарегестрированных стратегий
     */
    private volatile List<ResponsibleStrategy<?>> strategies;

    /**
     * Локер
     */
    private final Lock lock = new ReentrantLock();

    @Override
    public Collection<ResponsibleStrategy<?>> getStrategies(final ClassFqn fqn)
    {
        ensureInitialized();
        // Collections2.filter returns a live view, so isAssignable runs as the caller iterates,
        // not here.
        return Collections2.filter(strategies, new Predicate<ResponsibleStrategy<?>>()
        {

            @Override
            public boolean apply(ResponsibleStrategy<?> input)
            {
                return input.isAssignable(fqn);
            }
            
        });
    }

    /**
     * Ленивая инициализация списка зарегистрированных стратегий
     */
    protected void ensureInitialized()
    {
        // Double-checked locking: the volatile field lets later calls skip the lock once the list
        // is set. The second check inside the lock stops two first callers from both loading the
        // beans.
        if (null == strategies)
        {
            lock.lock();
            try
            {
                if (null == strategies)
                {
                    // The raw Iterable cast adapts the raw bean map values to the wildcard list
                    // type.
                    strategies = Lists.<ResponsibleStrategy<?>>newArrayList((Iterable)
                            context.<ResponsibleStrategy>getBeans(ResponsibleStrategy.class).values());
                }
            }
            finally
            {
                lock.unlock();
            }
        }
    }
}

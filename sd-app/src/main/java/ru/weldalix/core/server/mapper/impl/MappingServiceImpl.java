/*
 * Registry of mappers keyed by source class, then target class, plus the transforms that dispatch
 * to them. It fills itself from the Spring beans of type Mapper on the first call to addMappers or
 * find. find walks up the source's superclass chain and, for each source class, up the target's
 * chain, so a closer source class wins before a closer target class. The collection transform
 * unproxies the elements, registers them as a batch with BatchPropertyLoader while they are
 * mapped, and maps each through the single-object path. One lock guards the map for registration,
 * lookup and initialization.
 */
package ru.weldalix.core.server.mapper.impl;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.hibernate.proxy.HibernateProxy;
import org.springframework.stereotype.Component;

import ru.weldalix.common.server.utils.HibernateUtil;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.mapper.BatchPropertyLoader;
import ru.weldalix.core.server.mapper.Mapper;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.server.mapper.MappingException;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.shared.criteria.DtoProperties;

@Component(value = "mappingService")
public class MappingServiceImpl implements MappingService
{
    @Inject
    BatchPropertyLoader batchLoader;
    /**
     * Outer key is the source class, inner key the target class; a later mapper for the same pair
     * replaces the earlier one.
     */
    private Map<Class<?>, Map<Class<?>, Mapper<?, ?>>> mappers = Maps.newHashMap();
    @Inject
    SpringContext springContext;

    /**
     * Volatile so the unlocked first check in enshureInitialized sees a value written by another
     * thread.
     */
    private volatile boolean initialized = false;
    private final Lock lock = new ReentrantLock();

    public void addMappers(Collection<Mapper<?, ?>> mappers)
    {
        // Bean mappers are registered first, so a mapper passed here for the same class pair
        // replaces the bean one.
        enshureInitialized();
        lock.lock();
        try
        {
            for (Mapper<?, ?> m : mappers)
            {
                addMapper(m.getFrom(), m.getTo(), m);
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <F, T> Mapper<F, T> find(Class<?> from, Class<?> to)
    {
        enshureInitialized();
        lock.lock();
        try
        {
            // Example: with B extends A and Y extends X, and mappers for (A, Y) and (B, X),
            // looking up (B, Y) checks B with Y, then B with X, and returns (B, X). Only
            // superclasses are followed, never interfaces.
            for (; null != from; from = from.getSuperclass()) // Spin up super classes
            {
                Map<Class<?>, Mapper<?, ?>> submap = mappers.get(from);
                if (null != submap)
                {
                    for (Class<?> theTo = to; null != theTo; theTo = theTo.getSuperclass())
                    {
                        Mapper<?, ?> mapper = submap.get(theTo);
                        if (null != mapper)
                        {
                            return (Mapper<F, T>) mapper;
                        }
                    }
                }
            }
        }
        finally
        {
            lock.unlock();
        }
        // Null when no pair matches; the transforms in this class turn that into a
        // MappingException.
        return null;
    }

    @Override
    public <C, F extends C, T> ArrayList<T> transform(Collection<F> from, ObjectCreator<C, T> creator)
    {
        return transform(from, creator, new MappingContext(null));
    }

    @Override
    public <C, F extends C, T> ArrayList<T> transform(Collection<F> from, ObjectCreator<C, T> creator, @Nullable DtoProperties properties)
    {
        return transform(from, creator, new MappingContext(properties));
    }
    
    @Override
    public <C, F extends C, T> ArrayList<T> transform(Collection<F> from, ObjectCreator<C, T> creator,
            MappingContext mappingContext)
    {
        // The elements pass through HibernateUtil.unproxy() first; from is reassigned, so putBatch
        // and popBatch get the same collection and the check in popBatch can match.
        from = CollectionUtils.transform(from, HibernateUtil.<F> unproxy());
        ArrayList<T> result = new ArrayList<T>(from.size());
        
        // The batch is pushed before try and popped in finally, so the thread's stack stays
        // balanced even when a mapper throws.
        batchLoader.putBatch(from);
        
        try
        {
            for (F f : from)
            {
                T to = creator.create(f);
                // Dispatches on each element's runtime class; if the creator returns null, nothing
                // is mapped and null is added to the result.
                transform(f, to, mappingContext);
                result.add(to);
            }
        }
        finally
        {
            batchLoader.popBatch(from);
        }
        return result;

    }

    @Override
    public <FP, F extends FP, TP, T extends TP> T transform(F from, Class<FP> fromClass, T to, Class<TP> toClass,
            DtoProperties properties)
    {
        return transform(from, fromClass, to, toClass, new MappingContext(properties));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <FP, F extends FP, TP, T extends TP> T transform(F from, Class<FP> fromClass, T to, Class<TP> toClass,
            MappingContext mappingContext)
    {
        // Looks up by the declared classes passed in, not by the runtime classes of from and to.
        Mapper<F, T> mapper = (Mapper<F, T>) find(fromClass, toClass);
        assertNotNull(mapper, fromClass, toClass);
        mapper.transform(from, to, mappingContext);
        return to;
    }

    @Override
    public <T, F> T transform(F from, T to)
    {
        return transform(from, to, new MappingContext(null));
    }

    @Override
    public <T, F> T transform(F from, T to, DtoProperties properties)
    {
        return transform(from, to, new MappingContext(properties));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T, F> T transform(F from, T to, MappingContext properties)
    {
        if (null != from && null != to)
        {
            // The source class comes from extractClass so that proxies resolve to their persistent
            // class; the target uses its runtime class. If either object is null, nothing is
            // mapped and to is returned.
            return transform(from, (Class<? super F>)extractClass(from), to, (Class<T>)to.getClass(), properties);
        }

        return to;
    }

    protected <F> Class<?> extractClass(F from)
    {
        // for a Hibernate proxy the persistent class is taken without initializing the proxy
        if (from instanceof HibernateProxy)
        {
            return ((HibernateProxy)from).getHibernateLazyInitializer().getPersistentClass();
        }
        return from.getClass();
    }

    private void addMapper(Class<?> from, Class<?> to, Mapper<?, ?> mapper)
    {
        Map<Class<?>, Mapper<?, ?>> v = mappers.get(from);
        if (null == v)
        {
            v = Maps.newHashMap();
            mappers.put(from, v);
        }
        // init runs at registration, so every mapper in the map holds this service before it is
        // used.
        mapper.init(this);
        v.put(to, mapper);
    }

    private <FP, TP> void assertNotNull(Object v, Class<FP> fromClass, Class<TP> toClass)
    {
        if (null == v)
        {
            throw new MappingException("Mapper not registered [from=" + fromClass.getName() + ", to=" + toClass.getName()
                    + "]");
        }
    }

    private void enshureInitialized()
    {
        // The first check skips the lock once initialized; the second, under the lock, stops two
        // threads from both loading beans. The flag is set only after all beans are added, so if
        // one throws, loading is tried again on the next call.
        if (!initialized)
        {
            lock.lock();
            try
            {
                if (!initialized)
                {
                    for (Mapper<?, ?> m : springContext.getBeans(Mapper.class).values())
                    {
                        addMapper(m.getFrom(), m.getTo(), m);
                    }
                    initialized = true;
                }
            }
            finally
            {
                lock.unlock();
            }
        }
    }

}

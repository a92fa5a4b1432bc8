/*
 * For a set of metaclasses and all their descendants, maps a state title to the workflow state
 * codes with that title and the case codes that have them, and caches the answer. get turns the
 * fqn list into a set key and, on a miss, builds the map under a striped lock and stores it. A
 * metainfo modification event swaps in an empty cache, dropping every entry. When caching is
 * disabled by configuration, each call rebuilds the map.
 */
package ru.weldalix.core.server.filters.handlers;

import com.google.common.base.Predicates;
import com.google.common.cache.Cache;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.Striped;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.cache.CacheBuilder;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.MetainfoModificationEvent;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;

@Component
public class StateTitleFilterCache implements ApplicationListener<MetainfoModificationEvent>
{
    private static final Logger logger = LoggerFactory.getLogger(StateTitleFilterCache.class);
    /**
     * Lock stripes are chosen by key hash, so builds for different keys mostly run in parallel
     * while concurrent misses on one key build only once.
     */
    private static final Striped<Lock> locks = Striped.lock(32);
    private static int CACHE_CAPACITY = 500;

    /**
     * Held in an AtomicReference so the whole cache can be replaced at once on a metainfo change
     * without locking readers.
     */
    private final AtomicReference<Cache<Pair<Set<ClassFqn>, String>, Map<String, Set<String>>>> cacheReference;

    @Value("${ru.weldalix.cache.l3.state-title-filter.enabled}")
    private Boolean isEnabled;

    @Inject
    MetainfoServiceBean metainfoService;

    public StateTitleFilterCache()
    {
        cacheReference = new AtomicReference<>(buildCache());
    }

    public Map<String, Set<String>> get(List<ClassFqn> fqns, String stateTitle)
    {
        // The list becomes a set, so order and duplicates don't change the key: [A, B, A] with
        // "Open" hits the same entry as [B, A].
        HashSet<ClassFqn> fqnSet = Sets.newHashSet(fqns);
        Pair<Set<ClassFqn>, String> key = new Pair(fqnSet, stateTitle);
        if(!isEnabled)
        {
            return build(key);
        }

        Cache<Pair<Set<ClassFqn>, String>, Map<String, Set<String>>> cache = cacheReference.get();
        Map<String, Set<String>> value = cache.getIfPresent(key);
        if(value == null)
        {
            Lock lock = locks.get(key);
            lock.lock();
            try
            {
                // Checked again under the lock because another thread holding the same stripe may
                // have stored the value in the meantime.
                value = cache.getIfPresent(key);
                if(value == null)
                {
                    value = build(key);
                    cache.put(key, value);
                }
            }
            finally
            {
                lock.unlock();
            }
        }
        return value;
    }

    @Override
    public void onApplicationEvent(MetainfoModificationEvent event)
    {
        // Callers that fetched the old reference before this swap still put their values into the
        // old instance.
        cacheReference.set(buildCache());
    }

    /**
     * Breadth-first walk from one metaclass through all its children, keeping states whose title
     * equals the given title. Each matching state code maps to the set of case codes that have it.
     * A class without cases maps its matching state codes to an empty set.
     */
    private Map<String, Set<String>> build(ClassFqn caseFqn, String stateTitle)
    {
        Map<String, Set<String>> statesAndCases = Maps.newHashMap();

        Queue<ClassFqn> queue = new ArrayDeque<>();
        queue.add(caseFqn);
        while(!queue.isEmpty())
        {
            ClassFqn fqn = queue.poll();
            MetaClass metaClass = metainfoService.getMetaClass(fqn);

            queue.addAll(metaClass.getChildren());
            Collection<State> states =
                    FunctionalIterables.make(metaClass.getWorkflow().getStates()).filter(
                            Predicates.compose(Predicates.equalTo(stateTitle), ObjectUtils.TITLE_EXTRACTOR))
                            .toCollection();
            if(fqn.isCase())
            {
                for(State state : states)
                {
                    String stateCode = state.getCode();
                    if(statesAndCases.containsKey(stateCode))
                    {
                        Set<String> stateCases = statesAndCases.get(stateCode);
                        stateCases.add(fqn.getCase());
                        statesAndCases.put(stateCode, stateCases);
                    }
                    else
                    {
                        statesAndCases.put(stateCode, Sets.newHashSet(fqn.getCase()));
                    }
                }
            }
            else
            {
                // A class with cases adds nothing itself; its matching states are recorded through
                // its child cases.
                if(!metaClass.isHasCases())
                {
                    FunctionalIterables.make(states)
                            .transform(HasCode.CODE_EXTRACTOR)
                            .each(new Block<String>()
                            {
                                @Override
                                public void apply(String input)
                                {
                                    // Overwrites any set already stored for this code with an
                                    // empty one.
                                    statesAndCases.put(input, Sets.<String> newHashSet());
                                }
                            });
                }
            }
        }

        return statesAndCases;
    }

    private Map<String, Set<String>> build(Pair<Set<ClassFqn>, String> key)
    {
        if(logger.isDebugEnabled())
        {
            logger.debug("Building value for key " + key.toString());
        }
        Map<String, Set<String>> result = Maps.newHashMap();
        String stateTitle = key.right;
        Set<ClassFqn> fqns = key.left;

        // Per-fqn maps are merged pairwise, so {open=[c1]} from A and {open=[]} from B give
        // {open=[c1, null]}.
        for(ClassFqn fqn : fqns)
        {
            Map<String, Set<String>> extractStatesAndCases = build(fqn, stateTitle);
            result = joinStatesAndCases(result, extractStatesAndCases);
        }

        return result;
    }

    private Cache<Pair<Set<ClassFqn>, String>, Map<String, Set<String>>> buildCache()
    {
        // Bounded by CACHE_CAPACITY entries; a fresh instance is built at construction and on
        // every metainfo event.
        return CacheBuilder.<Pair<Set<ClassFqn>, String>, Map<String, Set<String>>> newBuilder("StateTitleFilterCache")
                .clustered(false)
                .maximumSize(CACHE_CAPACITY)
                .build();
    }

    /**
     * Merges two maps without mutating either input: value sets are copied before union. A state
     * of a class without cases merged with cases keeps the cases and gets a null element.
     */
    private Map<String, Set<String>> joinStatesAndCases(Map<String, Set<String>> left,
            Map<String, Set<String>> right)
    {
        Map<String, Set<String>> result = Maps.newHashMap(left);
        for(Map.Entry<String, Set<String>> element : right.entrySet())
        {
            String key = element.getKey();
            // typesOrNull is null only for codes absent on the left, and such codes take the right
            // set as is, with no null marker.
            Set<String> typesOrNull = result.get(key);
            Set<String> types = typesOrNull == null ? new HashSet<String>() : new HashSet<String>(typesOrNull);
            // Состояние класса без типов (пустое множество), слитое с типами другого класса,
            // отмечается элементом null среди типов.
            if(typesOrNull != null && typesOrNull.isEmpty() != element.getValue().isEmpty())
            {
                types.add(null);
            }
            types.addAll(element.getValue());
            result.put(key, types);
        }

        return result;
    }
}

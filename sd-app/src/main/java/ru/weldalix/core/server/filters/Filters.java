/*
 * Builds filter handlers for object filters. At startup, init scans for classes carrying
 * ObjectFilterHandler and records, for each filter class the annotation lists, the handler classes
 * that serve it. createHandlers then takes each non-null filter, creates one instance of every
 * handler class registered for that filter's runtime class, autowires it through springContext and
 * initialises it with the metaclass and the filter. createHandler wraps that list in a
 * RuntimeHandler. The handlers map is only assigned in init, so handler creation depends on init
 * having run first.
 */
package ru.weldalix.core.server.filters;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ResourceUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Бин дл¤ хранени¤ и инициализации обработчиков фильтров.
 */
@Component
public class Filters
{
    /**
     * Класс-наблюдатель, который пробегаетс¤ по всем классам-обработчикам фильтров.
     */
    private static class HandlerClassesSearcher implements ResourceUtils.Function<Class<IFilterHandler>>
    {
        /*
         * (non-Javadoc)
         * 
         * @see
         * ru.weldalix.commons.server.utils.ResourceUtils.Function#execute(java.lang.Object)
         */
        @SuppressWarnings("unchecked")
        @Override
        public void execute(Class<IFilterHandler> clazz)
        {
            ObjectFilterHandler anno = clazz.getAnnotation(ObjectFilterHandler.class);
            // One handler class may list several filter classes, and it is added to the set of
            // each one.
            for (Class<? extends IObjectFilter> filterClass : anno.filters())
            {
                Set<Class<? extends IFilterHandler>> filterHandlers = handlers.get(filterClass);
                // The set for a filter class is created the first time that class appears in the
                // scan.
                if (filterHandlers == null)
                {
                    filterHandlers = new HashSet<Class<? extends IFilterHandler>>();
                    handlers.put(filterClass, filterHandlers);
                }
                // The value is a set, so visiting the same handler class twice for one filter
                // class adds it only once.
                filterHandlers.add(clazz);
            }
        }

        /**
         * @return map in format {filter class} => ({handler classes})
         */
        public Map<Class<? extends IObjectFilter>, Set<Class<? extends IFilterHandler>>> getHandlers()
        {
            return handlers;
        }

        /**
         * getHandlers returns this map itself, so Filters ends up holding this same map instance.
         */
        final Map<Class<? extends IObjectFilter>, Set<Class<? extends IFilterHandler>>> handlers = new HashMap<Class<? extends IObjectFilter>, Set<Class<? extends IFilterHandler>>>();
    }

    /**
     * Создает runtime-обработчик списка фильтров
     * 
     * @param filters
     *            исходные фильтры
     * @return obработчик, готовый к применению
     */
    public RuntimeHandler createHandler(MetaClass metaClass, IObjectFilter... filters)
    {
        // The varargs array is passed on as a fixed-size list view, keeping the argument order.
        return createHandler(metaClass, Arrays.asList(filters));
    }

    /**
     * Создает runtime-обработчик списка фильтров
     * 
     * @param filters
     *            исходные фильтры
     * @return obработчик, готовый к применению
     */
    public RuntimeHandler createHandler(MetaClass metaClass, Iterable<IObjectFilter> filters)
    {
        return new RuntimeHandler(createHandlers(metaClass, filters));
    }

    /**
     * Создает свои обработчики для переданных фильтров
     */
    public List<IFilterHandler> createHandlers(MetaClass metaClass,
            Iterable<? extends IObjectFilter> filters)
    {
        // A null iterable gives an empty list, which createHandler turns into a RuntimeHandler
        // with no handlers.
        if (filters == null)
        {
            return Collections.emptyList();
        }

        // Null elements are skipped lazily while iterating, so they never reach the map lookup.
        filters = Iterables.filter(filters, Predicates.notNull());
        List<IFilterHandler> result = new ArrayList<IFilterHandler>();
        for (IObjectFilter filter : filters)
        {
            // The lookup uses the filter's exact runtime class, so a subclass of a registered
            // filter class does not match it.
            Set<Class<? extends IFilterHandler>> handlers = this.handlers.get(filter.getClass());
            // Each registered class gives its own handler, so a filter with two handler classes
            // adds two entries; the set gives them no defined order.
            for (Class<?> hdClass : handlers)
            {
                try
                {
                    // создаем обработчик поочереди для каждого спецификатора
                    IFilterHandler handler = (IFilterHandler)hdClass.newInstance();
                    // Injected fields such as restrictionsFactory and metainfoService are filled
                    // here, before init and before any getCriterions call on the handler.
                    springContext.autowireBean(handler);
                    handler.init(metaClass, filter);
                    result.add(handler);
                }
                catch (Exception e)
                {
                    // Any failure in creating, wiring or initialising a handler stops the whole
                    // call, so no partial list is returned.
                    throw new FxException(e.getLocalizedMessage(), e);
                }
            }
        }

        return result;
    }

    /**
     * Инициализирует хранилище обработчиков
     */
    @PostConstruct
    public void init()
    {
        HandlerClassesSearcher handlerClassesSearcher = new HandlerClassesSearcher();
        // The searcher fills its own map while the scan visits each annotated class.
        resourceUtils.handleClassesWithAnnotation(ObjectFilterHandler.class,
                handlerClassesSearcher);
        // Until this assignment runs, the handlers field stays null.
        handlers = handlerClassesSearcher.getHandlers();
    }

    /**
     * see {@link ResourceUtils}
     */
    @Inject
    ResourceUtils resourceUtils;
    /**
     * Used to autowire each new handler instance in createHandlers.
     */
    @Inject
    SpringContext springContext;

    /**
     * Хранилище обработчиков по фильтрам, идентификация по типу фильтра (класс).
     */
    Map<Class<? extends IObjectFilter>, Set<Class<? extends IFilterHandler>>> handlers;
}

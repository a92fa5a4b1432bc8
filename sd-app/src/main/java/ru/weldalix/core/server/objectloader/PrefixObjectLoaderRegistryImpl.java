/*
 * Maps uuid prefixes to object loaders. init registers the bean and advimport loaders, then a
 * DBKObjectLoader for each class found with @UUIDPrefix. Loaders are wrapped so that their
 * dependencies are autowired through the Spring context only on their first lookup by get. Adding
 * under an existing prefix replaces the earlier loader, so an annotated class using "bean" or
 * "advimport" would override the built-in one.
 */
package ru.weldalix.core.server.objectloader;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ResourceUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Реестр загрузчиков объектов по префиксу UUID для ServerSide.
 *
 */
@Component
public class PrefixObjectLoaderRegistryImpl implements PrefixObjectLoaderRegistry
{
    /**
     * Префикс загрузчика спринг-бинов
     */
    public static final String BEAN_PREFIX = "bean";

    // Служебный класс для лейзи-загрузки.
    private class LoaderWrapper
    {
        // Загрузчик
        private final IObjectLoader<?extends IUUIDIdentifiable> loader;
        // Подключены ли уже зависимости загрузчика
        private boolean initialized;

        public LoaderWrapper(IObjectLoader<?extends IUUIDIdentifiable> loader)
        {
            this.loader = loader;
        }

        /**
         * Autowires the wrapped loader on the first call and sets the flag, so each wrapper
         * injects its loader once; code that reads the loader field directly may get it without
         * dependencies.
         */
        public IObjectLoader<?extends IUUIDIdentifiable> getLoader()
        {
            if(!initialized)
            {
                context.autowireBean(loader);
                initialized = true;
            }
            return loader;
        }
    };

    private static final Logger LOG = LoggerFactory.getLogger(PrefixObjectLoaderRegistryImpl.class);
    /**
     * Keyed by prefix; HashMap.put replaces any loader already stored for the same key.
     */
    private final Map<String, LoaderWrapper> loaders = new HashMap<String, LoaderWrapper>();

    @Inject
    private ResourceUtils resourceUtils;

    @Inject
    private SpringContext context;

    @Override
    public void add(final String prefix, final IObjectLoader<? extends IUUIDIdentifiable> loader)
    {
        loaders.put(prefix, new LoaderWrapper(loader));
    }

    /**
     * Добавление загрузчика PREFIX->DBKObjectLoader
     *
     * @param clazz
     *            - класс
     * @param fqn
     *            fqn мета-класса или null
     */
    public <T extends IUUIDIdentifiable> void addDefaultLoader(Class<T> clazz, ClassFqn fqn)
    {
        // For a class without @UUIDPrefix, checkNotNull throws NullPointerException with the class
        // name in the message, and nothing is registered.
        UUIDPrefix prefix = clazz.getAnnotation(UUIDPrefix.class);
        Preconditions.checkNotNull(prefix, "Annotation UUIDPrefix not found for %s", clazz.getName());

        LOG.debug("Discovered " + clazz + " with prefix " + prefix.value());
        // For example, a class annotated @UUIDPrefix("x") with no Metaclass gets a DBKObjectLoader
        // under "x" with a null fqn.
        DBKObjectLoader<T> loader = new DBKObjectLoader<T>(clazz, fqn);
        add(prefix.value(), loader);
    }

    @Override
    public IObjectLoader<? extends IUUIDIdentifiable> get(final String prefix)
    {
        LoaderWrapper loader = loaders.get(prefix);
        if(null == loader)
        {
            // An unknown prefix always throws, so this method never returns null.
            throw new PrefixObjectLoaderException("Loader not found for prefix '" + prefix + "'");
        }

        return loader.getLoader();
    }

    @Override
    public Map<String, ClassFqn> getDefaultLoaderPrefixes()
    {
        Map<String, ClassFqn> result = Maps.newHashMap();

        for(Map.Entry<String, LoaderWrapper> entry : loaders.entrySet())
        {
            String prefix = entry.getKey();
            // Reads the wrapper's field directly, so listing prefixes does not trigger autowiring
            // of any loader.
            IObjectLoader<?extends IUUIDIdentifiable> loader = entry.getValue().loader;

            if(loader instanceof DBKObjectLoader)
            {
                // Only DBKObjectLoaders with a ClassFqn are listed, so annotated classes lacking
                // Metaclass can be loaded but are absent from the result.
                if(((DBKObjectLoader<?>)loader).getClassFqn() != null)
                {
                    result.put(prefix, ((DBKObjectLoader<?>)loader).getClassFqn());
                }
            }
        }

        return result;
    }

    /**
     * Инициализация реестра: автоматическое добавление DBKObjectLoader для
     * классов с аннотацией UUIDPrefix.
     */
    @PostConstruct
    public void init()
    {
        // свои загрузчики
        add(BEAN_PREFIX, new BeanPrefixLoader<IUUIDIdentifiable>());
        add("advimport", new AdvImportPrefixLoader());

        List<Class<?>> resources = resourceUtils.findClassesByAnnotation(UUIDPrefix.class);
        for(Iterator<?> iterator = resources.iterator(); iterator.hasNext();)
        {
            Class clazz = (Class)iterator.next();
            Metaclass mc = (Metaclass)clazz.getAnnotation(Metaclass.class);
            // The Metaclass id is parsed into a ClassFqn; without that annotation fqn stays null.
            ClassFqn fqn = mc != null ? ClassFqn.parse(mc.id()) : null;
            addDefaultLoader(clazz, fqn);
        }
    }

    /**
     * Удаляет загрузчик по PREFIX
     */
    @Override
    public void remove(final String prefix)
    {
        loaders.remove(prefix);
    }
}

/*
 * Maps metaclass FQNs to DAO beans and builds the index lazily on the first get. A build collects
 * every IDao bean from the Spring context under its own FQN, and for system cases also under the
 * FQN from the SystemCase UUIDPrefix. It then gives each non-abstract metaclass without its own
 * DAO a bean of the nearest ancestor's DAO class. The add and delete listeners patch the live
 * index between builds, and reinit makes the next get rebuild it.
 */
package ru.weldalix.core.server.bo.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.bo.IInitializingDao;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.annotations.SystemCase;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class DaoFactoryImpl implements DaoFactory
{
    /**
     * Keeps the DAO class next to the instance so initDao can ask the context for a bean of that
     * class when binding a subclass.
     */
    private static class Item
    {
        private final Class<IDao<?>> daoClass;
        private final IDao<?> dao;

        public Item(Class<IDao<?>> daoClass, IDao<?> dao)
        {
            this.daoClass = daoClass;
            this.dao = dao;
        }
    }
    private static final Logger LOG = LoggerFactory.getLogger(DaoFactoryImpl.class);
    @Inject
    private SpringContext context;

    @Inject
    private MetainfoService metainfoService;

    /**
     * Volatile because ensureInitialised replaces the whole map; concurrent because listeners put
     * and remove entries while get reads.
     */
    private volatile Map<ClassFqn, Item> daoIndex = Maps.newConcurrentMap();

    /**
     * Read without the lock on the fast path, so it must be volatile for the double check to work.
     */
    private volatile boolean initialized = false;

    /**
     * Serializes rebuilds only; the listener calls to initDao and reset do not take it.
     */
    private final Lock lock = new ReentrantLock();

    @SuppressWarnings("unchecked")
    @Override
    public <D extends IDao<?>> D get(ClassFqn requiredFqn) throws FxException
    {
        ensureInitialised();
        Item item = daoIndex.get(requiredFqn);

        // An FQN with no entry fails here with a NullPointerException carrying this message, e.g.
        // an abstract metaclass, one with no DAO on any ancestor, or one removed by reset.
        Preconditions.checkNotNull(item, "Can't find dao for %s", requiredFqn);
        // Unchecked cast: asking for the wrong DAO type fails at the caller with
        // ClassCastException.
        return (D)item.dao;
    }

    public void reinit()
    {
        // The current map is kept; the next get rebuilds it before reading.
        initialized = false;
    }

    /**
     * Инициализация, индексация DAO, если она еще не проводилась.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void ensureInitialised()
    {
        if (!initialized)
        {
            lock.lock();
            try
            {
                // Checked again under the lock so a thread that waited while another built the
                // index does not build it a second time.
                if (!initialized)
                {
                    // Built into a separate map so a concurrent get never sees a half-filled
                    // index.
                    Map<ClassFqn, Item> tmp = Maps.newConcurrentMap();
                    Collection<IDao> existed = context.getBeans(IDao.class).values();
                    for (IDao<?> dao : existed)
                    {
                        // A later bean reporting the same FQN overwrites an earlier one.
                        tmp.put(dao.getFqn(), new Item((Class)dao.getClass(), dao));
                        // для системных кейсов дао добавляется и под fqn из UUIDPrefix
                        mappingIfSystemCase(tmp, dao);
                    }
                    // Runs after all beans are registered so the ancestor search can find them.
                    for (MetaClass metaClass : metainfoService.getMetaClasses())
                    {
                        initDao(metaClass, tmp);
                    }
                    // The map is published before the flag, so a reader that sees the flag set
                    // also sees the new map.
                    daoIndex = tmp;
                    initialized = true;
                }
            }
            finally
            {
                lock.unlock();
            }
        }
    }

    /**
     * Привязка бина к классу метаинформации.
     *
     * @param required
     *        - метакласс
     */
    protected void initDao(MetaClass required)
    {
        // If the index is not built yet, the next rebuild replaces this map and rebinds every
        // metaclass anyway.
        initDao(required, daoIndex);
    }

    /**
     * Привязка бина DAO к классу метаинформации.
     *
     * @param required
     *        - метакласс
     * @param tmp
     *        - карта, в которой выполняется поиск DAO
     */
    protected void initDao(MetaClass required, Map<ClassFqn, Item> tmp)
    {
        // Abstract metaclasses get no DAO, so get for them always fails.
        if (required.isAbstract())
        {
            return;
        }
        ClassFqn requiredFqn = required.getFqn();
        // если уже есть дао для требуемого класса то все норм
        if (tmp.containsKey(requiredFqn))
        {
            // An existing entry, such as an explicit bean, is never replaced.
            return;
        }
        // ищем дао в иерархии
        ClassFqn fqn = required.getParent();
        // Climbs the parents until one has an entry: for C with parent B and B with parent A,
        // where only A has a DAO, C is bound to A's DAO class and B is left unbound. If no
        // ancestor has one, the loop ends at null and nothing is registered.
        while (fqn != null)
        {
            Item item = tmp.get(fqn);
            if (item == null)
            {
                fqn = metainfoService.getMetaClass(fqn).getParent();
            }
            else
            {
                IDao<?> dao = context.getBean(item.daoClass);
                // Tells an initializing DAO which metaclass it now serves.
                if (dao instanceof IInitializingDao)
                {
                    ((IInitializingDao)dao).initialize(requiredFqn);
                }
                tmp.put(requiredFqn, new Item(item.daoClass, dao));
                LOG.debug("Registered dao {} for {}", item.daoClass, requiredFqn);
                break;
            }
        }
    }

    protected void reset(ClassFqn fqn)
    {
        // Only this key is removed; subclasses bound to the same DAO and any UUIDPrefix alias keep
        // their entries.
        daoIndex.remove(fqn);
    }

    /**
     * Проверяет метакласс дао на SystemCase и заполняет индекс параметром указанным в UUIDPrefix.
     *
     * @param tmp
     *        - карта, в которой выполняется поиск DAO
     * @param dao
     *        - проверяемый бин DAO
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void mappingIfSystemCase(Map<ClassFqn, Item> tmp, IDao<?> dao)
    {
        try
        {
            // только для системных кейсов
            MetaClass metaClass = metainfoService.getMetaClass(dao.getFqn());
            if (metaClass.isSystemCase())
            {
                Class<?> javaClass = metainfoService.getJavaClass(dao.getFqn());
                // The UUIDPrefix value of the SystemCase annotation on the metaclass's Java class
                // is parsed as a second FQN for the same DAO.
                ClassFqn uuidPrefixFqn = ClassFqn.parse(javaClass.getAnnotation(SystemCase.class).UUIDPrefix());
                tmp.put(uuidPrefixFqn, new Item((Class)dao.getClass(), dao));
            }
        }
        catch (ClassMetainfoServiceException e)
        {
            // метакласс не найден - ничего не делаем
            LOG.debug("Metaclass with fqn = " + dao.getFqn() + " not found.");
        }
    }
}

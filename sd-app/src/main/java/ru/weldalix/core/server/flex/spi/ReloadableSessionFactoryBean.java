/*
 * Exposes one SessionFactory proxy whose calls go to the factory pinned to the caller's JTA
 * transaction, so that a new factory can be built and swapped in while running transactions finish
 * on the old one. State is shared across four fields: sessionFactoryBean is the factory new
 * transactions get, txMap links each transaction to its factory, usedSessionFactories counts the
 * transactions on each factory, and oldSessionFactories holds replaced factories waiting to be
 * closed. afterPropertiesSet must run first, since it creates these maps and the proxy that
 * getObject returns. reload builds a new factory, swaps it under the write lock, and leaves the
 * old one to processRelease, which closes it once its count reaches zero; TxSynchronization drives
 * that count down as transactions end. Cluster events call reloadCluster, which rebuilds with the
 * schema update mode set to "none".
 */
package ru.weldalix.core.server.flex.spi;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.apache.commons.dbcp.DelegatingConnection;
import org.hibernate.Cache;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionBuilder;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.StatelessSessionBuilder;
import org.hibernate.TypeHelper;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.spi.FilterDefinition;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.metadata.CollectionMetadata;
import org.hibernate.stat.Statistics;
import org.jgroups.Address;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.core.InfrastructureProxy;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.impl.DaoFactoryImpl;
import ru.weldalix.core.server.cache.CacheAdapter;
import ru.weldalix.core.server.cluster.synchronization.ClusterEventHelper;
import ru.weldalix.core.server.cluster.synchronization.ClusteredService;
import ru.weldalix.core.server.cluster.synchronization.events.ClusterEventHandler;
import ru.weldalix.core.server.cluster.synchronization.events.ReloadOnNodeBackEvent;
import ru.weldalix.core.server.cluster.synchronization.events.ReloadSessionFactoryEvent;
import ru.weldalix.core.server.common.ReflectionValueAttributeProvider;
import ru.weldalix.core.server.hibernate.hbm2ddl.CachedMetaDataConnection;
import ru.weldalix.core.server.jta.ds.BaseSynchronization;
import ru.weldalix.core.server.jta.managed.local.TransactionalDataSource;
import ru.weldalix.core.server.license.LicensingPolicyHierarchyCache;
import ru.weldalix.fts.server.lucene.LuceneIndexUpdaterMessageListenerContainer;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;

/** SessionFactory bean with the ability to reload sessionfactory (for example, at the new license installation)<br/>
 *
 * <p>Работает практически прозрачно для пользователя ORM. По прежнему, можно использовать {@link org.hibernate.SessionFactory} как обычно.
 */
public class ReloadableSessionFactoryBean implements FactoryBean<SessionFactory>, InitializingBean, DisposableBean, ClusteredService
{
    /**
     * Прокси {@link SessionFactory}, делегирующий все вызовы фабрике текущей транзакции
     */
    private class ReloadableSessionFactory implements SessionFactory, InfrastructureProxy
    {
        /**
         * Closes only the factory resolved for the caller at this moment; factories still listed
         * in oldSessionFactories stay open until processRelease or destroy closes them.
         */
        @Override
        public void close() throws HibernateException
        {
            getThreadSessionFactory().close();
        }

        @Override
        public boolean containsFetchProfileDefinition(String name)
        {
            return getThreadSessionFactory().containsFetchProfileDefinition(name);
        }

        @Override
        public void evict(Class persistentClass) throws HibernateException
        {
            getThreadSessionFactory().evict(persistentClass);
        }

        @Override
        public void evict(Class persistentClass, Serializable id) throws HibernateException
        {
            getThreadSessionFactory().evict(persistentClass, id);
        }

        @Override
        public void evictCollection(String roleName) throws HibernateException
        {
            getThreadSessionFactory().evictCollection(roleName);
        }

        @Override
        public void evictCollection(String roleName, Serializable id) throws HibernateException
        {
            getThreadSessionFactory().evictCollection(roleName, id);
        }

        @Override
        public void evictEntity(String entityName) throws HibernateException
        {
            getThreadSessionFactory().evictEntity(entityName);
        }

        @Override
        public void evictEntity(String entityName, Serializable id) throws HibernateException
        {
            getThreadSessionFactory().evictEntity(entityName, id);
        }

        @Override
        public void evictQueries() throws HibernateException
        {
            getThreadSessionFactory().evictQueries();
        }

        @Override
        public void evictQueries(String cacheRegion) throws HibernateException
        {
            getThreadSessionFactory().evictQueries(cacheRegion);
        }

        @Override
        public Map<String, ClassMetadata> getAllClassMetadata()
        {
            return getThreadSessionFactory().getAllClassMetadata();
        }

        @Override
        public Map getAllCollectionMetadata()
        {
            return getThreadSessionFactory().getAllCollectionMetadata();
        }

        @Override
        public Cache getCache()
        {
            return getThreadSessionFactory().getCache();
        }

        @Override
        public ClassMetadata getClassMetadata(Class entityClass)
        {
            return getThreadSessionFactory().getClassMetadata(entityClass);
        }

        @Override
        public ClassMetadata getClassMetadata(String entityName)
        {
            return getThreadSessionFactory().getClassMetadata(entityName);
        }

        @Override
        public CollectionMetadata getCollectionMetadata(String roleName)
        {
            return getThreadSessionFactory().getCollectionMetadata(roleName);
        }

        /**
         * Inside a transaction the session comes from the factory pinned to it, so a reload during
         * the transaction does not move later calls to the new factory.
         */
        @Override
        public Session getCurrentSession() throws HibernateException
        {
            return getThreadSessionFactory().getCurrentSession();
        }

        @Override
        public Set getDefinedFilterNames()
        {
            return getThreadSessionFactory().getDefinedFilterNames();
        }

        @Override
        public FilterDefinition getFilterDefinition(String filterName) throws HibernateException
        {
            return getThreadSessionFactory().getFilterDefinition(filterName);
        }

        @Override
        public Reference getReference() throws NamingException
        {
            return getThreadSessionFactory().getReference();
        }

        @Override
        public SessionFactoryOptions getSessionFactoryOptions()
        {
            return getThreadSessionFactory().getSessionFactoryOptions();
        }

        @Override
        public Statistics getStatistics()
        {
            return getThreadSessionFactory().getStatistics();
        }

        @Override
        public TypeHelper getTypeHelper()
        {
            return getThreadSessionFactory().getTypeHelper();
        }

        /**
         * Spring unwraps InfrastructureProxy instances when comparing transactional resources, so
         * they are matched on the real factory resolved here rather than on the proxy.
         */
        public Object getWrappedObject()
        {
            return getThreadSessionFactory();
        }

        @Override
        public boolean isClosed()
        {
            return getThreadSessionFactory().isClosed();
        }

        /**
         * Outside a transaction nothing is pinned: the session comes from whatever
         * sessionFactoryBean holds at this call.
         */
        @Override
        public Session openSession() throws HibernateException
        {
            return getThreadSessionFactory().openSession();
        }

        @Override
        public StatelessSession openStatelessSession()
        {
            return getThreadSessionFactory().openStatelessSession();
        }

        @Override
        public StatelessSession openStatelessSession(Connection connection)
        {
            return getThreadSessionFactory().openStatelessSession(connection);
        }

        @Override
        public SessionBuilder withOptions()
        {
            return getThreadSessionFactory().withOptions();
        }

        @Override
        public StatelessSessionBuilder withStatelessOptions()
        {
            return getThreadSessionFactory().withStatelessOptions();
        }

        /**
         * Resolves per JTA transaction through getCurrentSessionFactory; the first call in a
         * transaction pins the factory and registers the end-of-transaction callback.
         */
        SessionFactory getThreadSessionFactory()
        {
            return getCurrentSessionFactory();
        }
    }

    /**
     * One instance is registered per transaction, on the transaction's first factory lookup; it is
     * the only path in this class that decrements a factory's usage count.
     */
    private class TxSynchronization implements Synchronization
    {
        private final Transaction tx;

        public TxSynchronization(Transaction tx)
        {
            this.tx = tx;
        }

        @Override
        public void afterCompletion(int status)
        {
            // Only committed and rolled-back outcomes release the pin; with any other status the
            // txMap entry and the count stay as they are.
            if(Status.STATUS_COMMITTED == status || Status.STATUS_ROLLEDBACK == status)
                onTxEnd(tx);
        }

        @Override
        public void beforeCompletion(){}
    }

    /**
     * Values of these keys are trimmed when properties are set, so stray whitespace from
     * configuration does not reach Hibernate.
     */
    private static final Set<String> HIBERNATE_PROPERTIES_TO_TRIM = ImmutableSet.of("hibernate.cache.use_second_level_cache", "hibernate.cache.use_query_cache");
    /**
     * Together with SESSION_FACTORY forms the cache key whose presence tells a starting node that
     * the schema update has already been done in the cluster.
     */
    private static final String CLUSTER_UPDATED_SCHEMA_KEY = "updatedSchema";
    private static final String SESSION_FACTORY = "SessionFactory";
    private static final Logger LOG = LoggerFactory.getLogger(ReloadableSessionFactoryBean.class);
    private TransactionalDataSource dataSource;
    private String[] packagesToScan;
    private String[] annotatedPackages;
    private Class<?>[] annotatedClasses;
    private Properties hibernateProperties;
	@Inject
    private PlatformTransactionManager txManager;
	@Inject
    private TransactionManager jtaTxManager;
	/**
	 * When null there is no shared flag, and every start builds with schema update enabled.
	 */
	private volatile CacheAdapter cache;
	private List<SchemaUpdater> updaters;
    private SessionFactory sessionFactoryBean;

    /**
     * Factories replaced by reload that may still serve running transactions; backed by a
     * concurrent map so lookups need no lock.
     */
    private Set<SessionFactory> oldSessionFactories;
    /**
     * Transaction to factory link, filled on the first lookup in a transaction and removed in
     * onTxEnd.
     */
    private ConcurrentMap<Transaction, SessionFactory> txMap;
    /**
     * Number of running transactions pinned to each factory; a missing entry is read as zero.
     */
    private ConcurrentMap<SessionFactory, AtomicInteger> usedSessionFactories;
    /**
     * Pinning and release checks take the read lock and the swap in reload takes the write lock,
     * so a transaction pins either the old or the new factory and never reads a count in the
     * middle of a swap.
     */
    private final ReadWriteLock accessLock = new ReentrantReadWriteLock();
    /**
     * Lets only one factory build run at a time, whether it comes from startup or from concurrent
     * reloads.
     */
    private final Lock createLock = new ReentrantLock();
    private final Lock luceneLock = new ReentrantLock();
    /**
     * Proxy handed out by getObject; it is null until afterPropertiesSet runs and is never
     * replaced, so callers keep it across reloads.
     */
    private ReloadableSessionFactory INSTANCE;
    @Inject
    private LicensingPolicyHierarchyCache hierarchyCache;
    @Inject
    private AutowireCapableBeanFactory autowireCapableBeanFactory;
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private SpringContext springContext;
    @Inject
    private ClusterServiceSynchronization synchronizator;
    @Inject
    private ReflectionValueAttributeProvider reflectionValueAttributeProvider;
    @Inject
    private DaoFactoryImpl daoFactory;
    /**
     * Volatile because getLuceneJmsListener reads it outside the lock.
     */
    private volatile LuceneIndexUpdaterMessageListenerContainer luceneJmsListener;
    /**
     * Builder of the last successful build, passed to schema updaters in updateDatabaseSchema.
     */
    Configuration configuration;

    /**
     * Gives each build its own JMX domain, e.g. "Hibernate#1" at startup and "Hibernate#2" after
     * the first reload.
     */
    AtomicInteger sfCounter = new AtomicInteger(0);

    /**
     * Kept across builds and handed to every builder, so later builds reuse results from earlier
     * scans.
     */
    private Set<Class<?>> annotatedClasesCache = Sets.newHashSet();
    private Set<String> packageNamesCache = Sets.newHashSet();

    /**
     * Must complete before getObject or getCurrentSessionFactory are used, because it creates the
     * maps and the proxy.
     */
    @SuppressWarnings("unchecked")
	public void afterPropertiesSet() throws Exception
	{
	    oldSessionFactories = Collections.newSetFromMap(Maps.<SessionFactory, Boolean>newConcurrentMap());

	    usedSessionFactories = Maps.newConcurrentMap();
	    txMap = Maps.newConcurrentMap();

		// Without a cache the update always runs; with one, only a node that finds no flag runs
		// it. E.g. the first node to start sees null, sets the flag and builds with "update", and
		// a later node sees the flag and builds with "none".
		boolean needUpdate = null == cache ? true : null == cache.getMultiProperty(SESSION_FACTORY, CLUSTER_UPDATED_SCHEMA_KEY);

	    if(null != cache && needUpdate){
	        cache.putMultiProperty(SESSION_FACTORY, CLUSTER_UPDATED_SCHEMA_KEY, true);
	    }

	    sessionFactoryBean = createSessionFactory(needUpdate);
        INSTANCE = new ReloadableSessionFactory();
	}

	/**
	 * Two cluster events trigger reloadCluster, and they differ only in how they treat events this
	 * node sent itself.
	 */
	@Override
    public void bindToCluster(final ClusterEventHelper bus)
    {
        bus.registerEventHandler(ReloadSessionFactoryEvent.class, new ClusterEventHandler<ReloadSessionFactoryEvent>()
        {
            @Override
            public void handleEvent(ReloadSessionFactoryEvent event, Address eventSource, boolean selfEvent)
            {
                // Events sent by this node are ignored, so only the other nodes reload.
                if(!selfEvent)
                {
                    LOG.info("Cluster: triggered to reload [{}]", SESSION_FACTORY);
                    reloadCluster();
                }
                else
                    LOG.info("Skipping self ReloadSessionFactoryEvent");
            }
        });
        // No selfEvent check here, so this node also reloads on its own event.
        bus.registerEventHandler(ReloadOnNodeBackEvent.class, new ClusterEventHandler<ReloadOnNodeBackEvent>()
        {
            @Override
            public void handleEvent(ReloadOnNodeBackEvent event, Address eventSource, boolean selfEvent)
            {
                LOG.info("Cluster: triggered to reload [{}] OnNodeBackEvent", SESSION_FACTORY);
                reloadCluster();
            }
        });
    }

    /**
     * Closes every replaced factory whatever its usage count, then the current one;
     * sessionFactoryBean is nulled so a repeated call does not close it twice.
     */
    @PreDestroy
    @Override
    public void destroy() throws Exception
    {
        LOG.info("Destroy reloadable session factory");
        for (SessionFactory sessionFactory : oldSessionFactories)
        {
            sessionFactory.close();
        }
        oldSessionFactories.clear();
        usedSessionFactories.clear();
        txMap.clear();
        if(null != sessionFactoryBean) {
            sessionFactoryBean.close();
            sessionFactoryBean = null;
        }

    }

    /**
     * @return источник данных, используемый для создания SessionFactory
     */
	public TransactionalDataSource getDataSource()
    {
        return dataSource;
    }

    @Override
    public SessionFactory getObject()
    {
        return INSTANCE;
    }

    @Override
    public Class<?> getObjectType()
    {
        return SessionFactory.class;
    }

    @Override
    public boolean isSingleton()
    {
        return true;
    }


    /**
     * Регистрирует в текущей транзакции обновление схемы БД, выполняемое перед её завершением.
     *
     * @param param - объект, для которого обновляется схема
     */
	public void registerSchemaUpdateSyncronization(Object param)
	{
        Transaction tx = getCurrentTransaction();
        try
        {
            tx.registerSynchronization(new BaseSynchronization()
            {
                @Override
                public void beforeCompletion()
                {
                    updateDatabaseSchema(param);
                }
            });
        }
        catch(Exception e)
        {
            throw new FxException(e);
        }
	}

    /**
     * Закрывает текущую SessionFactory, если она устарела и больше не используется.
     */
    public void release()
    {
        // Passes free=false, so the count is only read, not decremented; the factory is closed
        // only if it is in oldSessionFactories with a count of zero.
        processRelease(getCurrentSessionFactory(), false);
    }

    /**
     * Перезагружает SessionFactory
     */
	public void reload()
	{
        reload(true);
	}

    /**
     * local is passed to createSessionFactory and picks "update" when true and "none" when false;
     * the Lucene batch thread is stopped for the reload and restarted in the outer finally even
     * when the build fails.
     */
    public void reload(boolean local)
    {
        getLuceneJmsListener().stopBatchThread();
        try
        {
            LOG.info("Reloading session factory");
    		// Built before the write lock is taken, so transactions keep pinning and releasing the
    		// current factory during the long build; only the swap is exclusive.
    		SessionFactory newSessionFactory = createSessionFactory(local);
    		accessLock.writeLock().lock();
    		try
    		{
    		    // The old factory is checked right away: with no pinned transactions it is closed
    		    // here, since ReentrantReadWriteLock lets the write-lock holder take the read lock
    		    // in processRelease; otherwise the last onTxEnd closes it.
    		    oldSessionFactories.add(sessionFactoryBean);
                processRelease(sessionFactoryBean, false);
                sessionFactoryBean = newSessionFactory;
    		}
    		finally
    		{
    			try
    			{
    				// Caches are cleared even if the swap throws, and the unlock sits in the
    				// innermost finally so a failing cleanCache cannot leave the write lock held.
    				reflectionValueAttributeProvider.cleanCache();
    				hierarchyCache.cleanCache();
    			}
    			finally
    			{
    				accessLock.writeLock().unlock();
    			}
    		}
        }
        finally
        {
            getLuceneJmsListener().startBatchThread();
        }
    }

    /**
     * DAO and metainfo state are reinitialised before the rebuild, and local=false means this node
     * builds with "none".
     */
    public void reloadCluster()
    {
        daoFactory.reinit();
        metainfoService.init();
        reload(false);
    }

    /**
     * Рассылает событие всем серверам кластера
     */
    public void reloadOtherNodes()
    {
        // Only sends the event; per the handler in bindToCluster, the sending node skips its own
        // ReloadSessionFactoryEvent.
        synchronizator.sendReInitEventToCluster(new ReloadSessionFactoryEvent(), SESSION_FACTORY);
    }

	public void setAnnotatedClasses(Class<?>... annotatedClasses)
    {
        this.annotatedClasses = annotatedClasses;
    }

	public void setAnnotatedPackages(String[] annotatedPackages)
    {
        this.annotatedPackages = annotatedPackages;
    }

	public void setCache(CacheAdapter cache)
    {
        this.cache = cache;
    }

	public void setDataSource(TransactionalDataSource dataSource)
    {
        this.dataSource = dataSource;
    }

	/**
	 * The given Properties object is changed in place, so the caller's instance sees the trimmed
	 * values too.
	 */
	public void setHibernateProperties(Properties hibernateProperties)
	{
		this.hibernateProperties = hibernateProperties;
        for(String property : HIBERNATE_PROPERTIES_TO_TRIM)
        {
            if(hibernateProperties.containsKey(property))
            {
                String value = hibernateProperties.getProperty(property);
                value = StringUtilities.trimToEmpty(value);
                hibernateProperties.put(property, value);
            }
        }

	}

	public void setJtaTxManager(TransactionManager jtaTxManager)
    {
        this.jtaTxManager = jtaTxManager;
    }

	public void setPackagesToScan(String[] packagesToScan)
	{
		this.packagesToScan = packagesToScan;
	}

	public void setTxManager(PlatformTransactionManager txManager)
    {
        this.txManager = txManager;
    }

	public void setUpdaters(List<SchemaUpdater> updaters)
    {
        this.updaters = updaters;
    }

	/**
	 * Производит апдейт базы данных для экземпляра данных в контексте param.
	 *
	 * @param param -
	 *            модель, которая изменилась.
	 */
	public void updateDatabaseSchema(Object param)
	{
	    // The raw connection is closed by try-with-resources; each updater whose canProcess
	    // accepts param gets the three-argument update, in list order, with the last built
	    // configuration.
	    LOG.info("Updating database schema for {}", param);
        try(Connection connection = getConnectionForSchemeUpdate())
        {
            // Every matching updater shares this single wrapped connection.
            Connection conn = new CachedMetaDataConnection(new DelegatingConnection(connection));
            for (SchemaUpdater updater : updaters)
            {
                if (!updater.canProcess(param))
                {
                    continue;
                }
                LOG.info("Process {}", updater);
                updater.update(param, conn, configuration);
            }
        } catch (SQLException e)
        {
            throw new FxException(e);
        }
	}

    /**
     * Runs the build inside a Spring transaction; because FxException is thrown from
     * doInTransaction, which declares no checked exceptions, it is unchecked and makes
     * TransactionTemplate roll back.
     */
    protected SessionFactory createSessionFactory(final boolean local)
	{
	    createLock.lock();
	    try
	    {
    	    TransactionTemplate tt = new TransactionTemplate(txManager);
    	    // таймаут 4 суток
    	    tt.setTimeout(345600);

    	    return tt.execute(new TransactionCallback<SessionFactory>()
    		{
    			@Override
                public SessionFactory doInTransaction(TransactionStatus status)
    			{
    			    FlexSessionFactoryBuilder builder = new FlexSessionFactoryBuilder(getDataSource(), new PathMatchingResourcePatternResolver());
    			    SessionFactory sf = null;
    			    try
    			    {
    			        setProperties(builder);
    			        // Set after setProperties so this value wins over one with the same key in
    			        // hibernateProperties.
    			        builder.setProperty("hibernate.hbm2ddl.auto_int", local ? "update" : "none");
    			        // The builder receives its Spring dependencies before buildSessionFactory
    			        // runs.
    			        autowireCapableBeanFactory.autowireBean(builder);
    			        sf = builder.buildSessionFactory();
                        LOG.info("Created " + sf);
    			        // configuration changes only after a successful build, so a failed reload
    			        // leaves the previous one for schema updaters.
    			        configuration = builder;
    			        return sf;
    			    }
    			    catch(Exception e)
    			    {
    			        // A factory that was already built is closed before the error is rethrown,
    			        // so a failed build does not leave it open.
    			        LOG.debug("Error build new session factory", e);
    			        if(null != sf)
    			            sf.close();

    			        throw new FxException("Error build new session factory", e);
    			    }
    			}
    		});
	    }
	    finally
	    {
	        createLock.unlock();
        }
	}

    /**
     * Example: transaction T asks while sessionFactoryBean is A, so A's count goes 0 to 1 and T
     * maps to A; a reload swaps in B and A stays open; later calls in T still get A; when T
     * commits, onTxEnd drops A's count to 0 and A is closed.
     */
    protected SessionFactory getCurrentSessionFactory()
    {
        Transaction tx = getCurrentTransaction();
        SessionFactory current = this.sessionFactoryBean;

        if(null != tx)
        {
            // Lock-free fast path for every lookup after the first in a transaction.
            current = txMap.get(tx);
            if(null != current)
                return current;

            accessLock.readLock().lock();
            try
            {
                current = this.sessionFactoryBean;
                AtomicInteger count = usedSessionFactories.get(current);
                // putIfAbsent followed by get makes transactions racing under the shared read lock
                // end up incrementing the same counter.
                if(null == count)
                {
                    usedSessionFactories.putIfAbsent(current, new AtomicInteger());
                }
                count = usedSessionFactories.get(current);
                count.incrementAndGet();

                txMap.put(tx, current);
                try
                {
                    // Registration makes onTxEnd run when the transaction ends, which decrements
                    // the count taken above.
                    tx.registerSynchronization(new TxSynchronization(tx));
                }
                catch(Exception e)
                {
                    throw new FxException(e);
                }
            }
            finally
            {
                accessLock.readLock().unlock();
            }
        }

        return current;
    }

    /**
     * Per JTA, returns null when no transaction is associated with the calling thread.
     */
    protected Transaction getCurrentTransaction()
    {
        try
        {
            return jtaTxManager.getTransaction();
        }
        catch(SystemException e)
        {
            throw new FxException(e);
        }
    }

    /**
     * The entry is removed before release, so a second call for the same transaction finds nothing
     * and does not decrement twice.
     */
    void onTxEnd(Transaction tx)
    {
        SessionFactory sessionFactory = txMap.remove(tx);
        if(null != sessionFactory)
        {
            processRelease(sessionFactory, true);
        }
    }

    /**
     * free=true decrements the count, while free=false only reads it; a factory with no counter is
     * treated as having zero users.
     */
    void processRelease(SessionFactory sessionFactory, boolean free)
    {
        boolean needRemove;
        accessLock.readLock().lock();
        try
        {
            AtomicInteger count = usedSessionFactories.get(sessionFactory);

            if (null == count)
            {
                count = new AtomicInteger();
            }

            int value = count.get();
            if (free)
            {
                value = count.decrementAndGet();
            }

            // Example: an old factory with count 1 is freed to 0 and closed; the current factory
            // at 0 is kept because it is not in oldSessionFactories.
            needRemove = 0 == value && oldSessionFactories.contains(sessionFactory);
        }
        finally
        {
            accessLock.readLock().unlock();
        }

        // Closing and removal happen after the read lock is released.
        if(needRemove)
        {
            sessionFactory.close();
            oldSessionFactories.remove(sessionFactory);
            usedSessionFactories.remove(sessionFactory);
            LOG.info("Destroyed " + sessionFactory);
        }
    }

    /**
     * The two caches are set before scanPackages so scanning can reuse them.
     */
    void setProperties(FlexSessionFactoryBuilder sfBean)
    {
        // hint для скоростного создания сессионфабрики

        sfBean.setAnnotatedClassesCache(annotatedClasesCache);
        sfBean.setPackageNamesCache(packageNamesCache);
        sfBean.scanPackages(packagesToScan);

        for (String pkg : annotatedPackages)
            sfBean.addPackage(pkg);
        // annotatedClasses is optional and skipped when null.
        if (annotatedClasses != null)
            sfBean.addAnnotatedClasses(annotatedClasses);
        // This writes into the shared hibernateProperties, so the domain of the latest build stays
        // in it.
        hibernateProperties.setProperty("hibernate.jmx.defaultDomain", "Hibernate#" + sfCounter.incrementAndGet());
        sfBean.addProperties(hibernateProperties);
        sfBean.setUpdaters(updaters);
    }

    /**
     * @return JDBC-подключение для апдейта схемы БД
     * @throws SQLException
     */
    private Connection getConnectionForSchemeUpdate() throws SQLException
    {
        return FlexSessionFactoryBuilder.getConnectionForSchemaUpdate(dataSource);
    }

    /**
     * Looked up lazily on first use with double-checked locking over the volatile field, so the
     * bean is fetched only once.
     */
    private LuceneIndexUpdaterMessageListenerContainer getLuceneJmsListener()
    {
        if (luceneJmsListener == null)
        {
            luceneLock.lock();
            try
            {
                if (luceneJmsListener == null)
                {
                    luceneJmsListener = springContext.getBean("luceneIndexUpdaterMessageListenerContainer", LuceneIndexUpdaterMessageListenerContainer.class);
                }
            }
            finally
            {
                luceneLock.unlock();
            }
        }
        return luceneJmsListener;
    }
}

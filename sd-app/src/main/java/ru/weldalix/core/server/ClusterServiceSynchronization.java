/*
 * Fronts cluster-wide coordination for the application: named distributed locks, event broadcast
 * to other nodes and synchronized start-up of services. At @PostConstruct init it picks one of two
 * private ClusterSerivceInt implementations and stores it in clusterServices. When SpringContext
 * reports cluster mode it uses the ClusterBus-backed JGroupsClusterService; otherwise it uses
 * NopClusterService, where every lock succeeds at once and every message is dropped. Apart from
 * the two flag setters, the public methods forward to clusterServices, so none may run before
 * init. onApplicationEvent tells the bus the node is ready on context refresh, and destroy tears
 * the bus down.
 */
package ru.weldalix.core.server;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.jgroups.Address;
import org.jgroups.View;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.cluster.synchronization.ClusterBus;
import ru.weldalix.core.server.cluster.synchronization.ClusterEventHelper;
import ru.weldalix.core.server.cluster.synchronization.events.ClusterEvent;
import ru.weldalix.core.server.cluster.synchronization.events.ExecScriptEvent;
import ru.weldalix.core.server.cluster.synchronization.events.MetastorageModifiedEvent;
import ru.weldalix.core.server.cluster.synchronization.events.NumberGeneratorAcquireEvent;
import ru.weldalix.core.server.cluster.synchronization.events.NumberGeneratorReturnEvent;
import ru.weldalix.core.server.cluster.synchronization.events.WebSessionExpiredEvent;
import ru.weldalix.core.server.cluster.synchronization.events.WebSessionStartedEvent;
import ru.weldalix.core.server.cluster.synchronization.events.WebSessionStoppedEvent;
import ru.weldalix.core.shared.Script;
import ru.weldalix.sec.server.session.SessionInfo;

/**
 * Обертка для {@link ClusterSerivceInt}, выбирающая реализацию в зависимости от того,
 * запущено ли приложение в кластере
 *
 */
@Component("clusterServiceSynchronization")
@DependsOn("clusterQuorumHolder")
public class ClusterServiceSynchronization implements ApplicationListener<ContextRefreshedEvent>, DisposableBean
{
    /**
     * Флаги, передаваемые в события начала и завершения веб-сессий
     */
    private volatile boolean webStartSync = true;
    /**
     * Start events carry true by default and stop events false. setWebStartSync and setWebStopSync
     * change them at runtime, and volatile lets the threads sending session events see the change
     * without other synchronization.
     */
    private volatile boolean webStopSync = false;
    /**
     * The single-node and cluster variants share this contract, so the outer class can hold one
     * instance and forward every call to it without checking which mode it runs in.
     */
    private interface ClusterSerivceInt
    {
        public void sync(String service, Initializer initializer);
        public String getCurrentNodeAddress();
        public void luceneLockRelease();
        public boolean luceneLockAcquire() throws InterruptedException;
        public boolean objectsLockAcquire(int time) throws InterruptedException;
        public void objectsLockRelease();
        public void objectsLockAwait(int time, TimeUnit unit) throws InterruptedException;
        public void objectsLockSignalAll();
        public boolean lockMetainfo() throws InterruptedException;
        public void unlockMetainfo();
        public void notifyIdAcquired(Pair<String, Long> key, Integer id);
        public void notifyIdReturned(Pair<String, Long> key, Integer id);
        public void lockNumberGenerator() throws InterruptedException;
        public void unlockNumberGenerator();
        public boolean lockPlannedEventAcquisition() throws InterruptedException;
        public void unlockPlannedEventAcquisition();
        public void sendExecSctiptEvent(ExecScriptEvent event);
        public View getView();
        public ClusterBus getClusterEventHelper();
        public void sendInvalidateCacheEntryEvent(ClusterEvent event);
        public void sendReInitEventToCluster(ClusterEvent event, String service);
        public void webSessionStarted(SessionInfo si);
        public void webSessionStopped(String sessionId);
        public void notifySessionExpired(String sessionId)throws Exception;
        public void notifyMetastorageModified(String type, String key)throws Exception;
        public void doneInitialization();
        public void cleanUp();
    }
    /**
     * Заглушка для исключения зависимости от кластера при запущенной единой ноде
     */
    private class NopClusterService implements ClusterSerivceInt
    {
        
        /**
         * With JGroups, whether the initializer is asked to lock is decided inside
         * ClusterBus.initializeService; here it is always false.
         */
        public void sync(String service, Initializer initializer)
        {
            // Единственная нода: инициализируем сразу, без блокировки
            initializer.initialize(false);
        }

        @Override
        public View getView()
        {
            return null;
        }

        @Override
        public boolean lockMetainfo() throws InterruptedException
        {
            // Reports success so callers enter their guarded section at once; unlockMetainfo does
            // nothing, so no nesting depth is tracked in this variant.
            return true;
        }

        @Override
        public void unlockMetainfo()
        {
        } 

        @Override
        public void lockNumberGenerator() throws InterruptedException
        {
            
        }

        @Override
        public boolean lockPlannedEventAcquisition() throws InterruptedException
        {
            return true;
        }
        
        @Override
        public void unlockNumberGenerator()
        {
        }


        @Override
        public void notifyIdAcquired(Pair<String, Long> key, Integer id)
        {}


        @Override
        public void notifyIdReturned(Pair<String, Long> key, Integer id)
        {}


        @Override
        public boolean objectsLockAcquire(int time) throws InterruptedException
        {
            return true;
        }


        @Override
        public void objectsLockAwait(int time, TimeUnit unit) throws InterruptedException
        {
            
        }


        @Override
        public void objectsLockRelease()
        {
            
        }


        @Override
        public void objectsLockSignalAll()
        {
        }


        @Override
        public boolean luceneLockAcquire()
        {
            return true;
        }


        @Override
        public void luceneLockRelease()
        {
        }


        @Override
        public void notifyMetastorageModified(String type, String key)throws Exception
        {}


        @Override
        public String getCurrentNodeAddress()
        {
            // On a single node callers of getCurrentNodeAddress get null rather than an address
            // string.
            return null;
        }


        @Override
        public void unlockPlannedEventAcquisition()
        {}


        @Override
        public void sendExecSctiptEvent(ExecScriptEvent event)
        {
        }


        @Override
        public ClusterBus getClusterEventHelper()
        {
            // The outer getClusterEventHelper therefore returns null on a single node.
            return null;
        }


        @Override
        public void sendInvalidateCacheEntryEvent(ClusterEvent event)
        {
        }


        @Override
        public void sendReInitEventToCluster(ClusterEvent event, String service)
        {
        }


        @Override
        public void notifySessionExpired(String sessionId) throws Exception
        {
        }


        @Override
        public void webSessionStarted(SessionInfo si)
        {
        }


        @Override
        public void webSessionStopped(String sessionId)
        {
        }


        @Override
        public void doneInitialization()
        {
        }


        @Override
        public void cleanUp()
        {            
        }
    }
    /**
     * Maps each lock onto a named distributed lock of the ClusterBus, and each notification onto a
     * ClusterEvent sent through the bus. The bus exists only after init(), so every other method
     * depends on init having run first.
     */
    private class JGroupsClusterService implements ClusterSerivceInt
    {
    	/**
    	 * Timeouts passed to ClusterBus.tryLock. The Lucene lock waits longest; the metainfo lock
    	 * waits slightly less than the default used for planned events and service reloads.
    	 */
    	private static final int METAINFO_LOCK_TIMEOUT = 40000;
    	private static final int DEFAULT_TRY_LOCK_TIMEOUT = 45000;
    	private static final int LUCENE_TRY_LOCK_TIMEOUT = 300000;
    	/**
    	 * Cluster-wide lock names. They must be identical on every node for the locks to exclude
    	 * each other. sendReInitEventToCluster uses service names as lock names in the same
    	 * namespace.
    	 */
    	private static final String ID_GENERATOR_LOCK = "periodicalIdGenerator";
    	private static final String EXCLUSIVE_METAINFO_LOCK = "exclusiveMetaifo";
    	private static final String LUCENE_LOCK = "luceneLock";
    	private static final String PE_LOCK = "plannedEventAqcuisitionLock";
    	private static final String OBJECTS_LOCK = "objectsLock";
    	
    	/**
    	 * Per-thread nesting depth of the metainfo lock, starting at 0. Example: lock, lock,
    	 * unlock leaves depth 1 with the bus lock still held; a second unlock brings the depth to
    	 * 0 and only then releases it.
    	 */
    	private ThreadLocal<Integer> metainfoLockCounter = new ThreadLocal<Integer>(){
			protected Integer initialValue() {
				return 0;
			}
    	};
		private ClusterBus bus;
		private final Logger LOG = LoggerFactory.getLogger(JGroupsClusterService.class);
		@Value("${jgroups.cluster.bus.path:cluster-bus-jgroups.xml}")
		String configuration;
		@Value("${cluster.name:sd-cluster}")
		String clusterName;
		/**
		 * Identifier of this node, taken from SpringContext.getClusterNode and passed to the
		 * ClusterBus constructor.
		 */
		String nodeId;
		
		public JGroupsClusterService( String nodeId) 
		{
			this.nodeId = nodeId;
		}
		
		public void sync(String service, Initializer initializer)
        {
            bus.initializeService(service, initializer);
        }
        
        @Override
        public View getView()
        {
            return bus.getCurrentView();
        }
        
        @Override
        public boolean lockMetainfo() throws InterruptedException
        {
        	// The depth grows only when tryLock succeeds within METAINFO_LOCK_TIMEOUT; on false
        	// the counter is untouched, and the caller must not call unlockMetainfo.
        	boolean lockResult = bus.tryLock(EXCLUSIVE_METAINFO_LOCK, METAINFO_LOCK_TIMEOUT);
        	if(lockResult)
        	{
        		Integer newLockLevel = metainfoLockCounter.get() + 1;
        		metainfoLockCounter.set(newLockLevel);
        		LOG.debug("Cluster: increment MetainfoModification lock level to "+newLockLevel);
        	}
            return lockResult;
        }
        
        @Override
        public void unlockMetainfo()
        {
        	// Decrements first, so only the outermost unlock on this thread reaches bus.unlock.
        	Integer newLockLevel = metainfoLockCounter.get() - 1;
        	metainfoLockCounter.set(newLockLevel);
        	if(newLockLevel==0)
        		bus.unlock(EXCLUSIVE_METAINFO_LOCK);
        	LOG.debug("Cluster: decrement MetainfoModification lock level to "+newLockLevel);
        }

        @Override
        public void lockNumberGenerator() throws InterruptedException
        {
            // Unlike the other locks this one uses the blocking lock with no timeout, and it can
            // only end early by interruption.
            bus.lock( ID_GENERATOR_LOCK );
        }

        @Override
        public boolean lockPlannedEventAcquisition() throws InterruptedException
        {
            return bus.tryLock( PE_LOCK, DEFAULT_TRY_LOCK_TIMEOUT);
        }
        
        @Override
        public void unlockNumberGenerator()
        {
        	bus.unlock( ID_GENERATOR_LOCK );
        }

        @Override
        public void notifyIdAcquired(Pair<String, Long> key, Integer id)
        {
            NumberGeneratorAcquireEvent event = new NumberGeneratorAcquireEvent();
            event.setKey(key);
            event.setValue(id);
            try
            {
                LOG.debug("Id Acquired, Key {}, Value {}", key ,id);
                // A send failure is logged and swallowed, so the caller's local id bookkeeping
                // carries on even if other nodes miss the event.
                bus.sendEvent(event);
            }
            catch(Exception e)
            {
                LOG.error("Error sending NumberGeneratorAcquireEvent", e);
            }
        }

        @Override
        public void notifyIdReturned(Pair<String, Long> key, Integer id)
        {
            NumberGeneratorReturnEvent event = new NumberGeneratorReturnEvent();
            event.setKey(key);
            event.setValue(id);
            try
            {
                LOG.debug("Id Returned, Key {}, Value {}", key ,id);
                bus.sendEvent(event);
            }
            catch(Exception e)
            {
                LOG.error("Error sending NumberGeneratorReleaseEvent", e);
            }
        }

        @Override
        public boolean objectsLockAcquire(int time) throws InterruptedException
        {
            return bus.tryLock( OBJECTS_LOCK, time );
            
        }

        @Override
        public void objectsLockAwait(int time, TimeUnit unit) throws InterruptedException
        {
            bus.awaitDistrubitedCondition( OBJECTS_LOCK, time, unit );
        }

        @Override
        public void objectsLockRelease()
        {
            bus.unlock(OBJECTS_LOCK);
        }

        @Override
        public void objectsLockSignalAll()
        {
            bus.signalAllDistributedCondition( OBJECTS_LOCK );
            
        }

        @Override
        public boolean luceneLockAcquire() throws InterruptedException
        {
            return bus.tryLock( LUCENE_LOCK, LUCENE_TRY_LOCK_TIMEOUT );
                
        }

        @Override
        public void luceneLockRelease()
        {
            bus.unlock( LUCENE_LOCK );
        }
        
        @Override
        public void notifyMetastorageModified(String type, String key) throws Exception
        {
        	// Unlike the other send methods, failures propagate here to the caller of
        	// notifyNewModuleLoaded.
        	bus.sendEvent( new MetastorageModifiedEvent(type, key));
        }
        
        @Override
        public String getCurrentNodeAddress()
        {
        	return bus.getAddress().toString();
        }
        
        @Override
        public void unlockPlannedEventAcquisition()
        {
        	bus.unlock(PE_LOCK);            
        }

        @Override
        public void sendExecSctiptEvent(ExecScriptEvent event)
        {
            try
            {
                bus.sendEvent( event );
            }
            catch (Exception e)
            {
                LOG.error(e.getMessage(), e);
            }
            
        }

        @Override
        public ClusterBus getClusterEventHelper()
        {
            return bus;
        }

        @Override
        public void sendInvalidateCacheEntryEvent(ClusterEvent event)
        {
            try
            {
                bus.sendEvent( event );
            }
            catch (Exception e)
            {
                LOG.error(e.getMessage(), e);
            }
            
        }

        @Override
        public void sendReInitEventToCluster(ClusterEvent event, String service)
        {
            //Блокируем по сервису с которым собираемся что-то сделать чтоб не возникло конфликта - т.е.
            //блокировка
            boolean locked = false;
            // The lock is named after the service, so two nodes cannot broadcast a reload of the
            // same service at once. If the lock is not acquired within DEFAULT_TRY_LOCK_TIMEOUT,
            // the event is not sent and the caller is not told.
            try
            {
            	//Пытаемся захватить блокировку
                locked = bus.tryLock(service, DEFAULT_TRY_LOCK_TIMEOUT);
                if(locked)
                {
                    //Только если получилось захватить блокировку информируем все ноды кластера
                    LOG.info("Cluster: informing other nodes of cluster to reload service [{}]", service);
                	bus.sendEvent(event);
                }
            }
            catch(Exception e)
            {
                LOG.error(e.getMessage(), e);
            }
            finally
            {
                //Снимаем блокировку по сервису
                if(locked)
            	    bus.unlock(service);
            }
            
        }

        @Override
        public void notifySessionExpired(String sessionId) throws Exception
        {
            bus.sendEvent( new WebSessionExpiredEvent(sessionId));
            
        }
        
        
        public void webSessionStarted(SessionInfo si)
        {
            try
            {            
                // webStartSync is read at send time, so a setter call affects only events built
                // afterwards.
                ClusterEvent e = new WebSessionStartedEvent(si, webStartSync);
                bus.sendEvent(e);
            }
            catch(Exception e)
            {
                LOG.error(e.getMessage(), e);
            }
        }
        
        public void webSessionStopped(String sessionId)
        {
            try
            {
                bus.sendEvent(new WebSessionStoppedEvent(sessionId, webStopSync));
            }
            catch(Exception e)
            {
                LOG.error(e.getMessage(), e);
            }
        }

        @Override
        public void doneInitialization()
        {
            LOG.info("Cluster: node is ready to receive messages");
            bus.doneInitialization();
            
        }
        /**
         * Must run after autowiring, because the ClusterBus constructor reads configuration and
         * clusterName.
         */
        void init()
        {           
            bus = new ClusterBus(nodeId, configuration, clusterName);
        }
        @Override
        public void cleanUp()
        {
            bus.destroy();
        }
        
	}


    /**
     * Set once in init and never replaced; it is null until init runs.
     */
    private ClusterSerivceInt clusterServices;
    
    @PreDestroy
    public void destroy()
    {
        clusterServices.cleanUp();
    }
    /**
     * The event is built without a destination, unlike the per-node overload below.
     */
    public void executeSctipt(Script script)
    {
        ExecScriptEvent event = new ExecScriptEvent(script);
        clusterServices.sendExecSctiptEvent(event);
    }
    /**
     * Sends one event per cluster member whose address string appears in nodes. Example: nodes
     * ["A","X"] with view members A and B sends one event, to A; X is skipped silently. On a
     * single node the view is null, so nothing is sent.
     */
    public void executeSctipt(Script script, List<String> nodes)
    {
        for(Address address : resolvAddresses(nodes))
        {
            ExecScriptEvent event = new ExecScriptEvent(script);
            event.setDestination(address);
            clusterServices.sendExecSctiptEvent(event);
        }
        
    }
    
    public ClusterEventHelper getClusterEventHelper()
    {
        return clusterServices.getClusterEventHelper();
    }
    
    public String getCurrentNodeAddress()
    {
        return clusterServices.getCurrentNodeAddress();
    }
    
    /**
     * The no-op implementation returns a null View, so this and resolvAddresses return an
     * empty result on a single node.
     */
    public List<String> getReachableNodes()
    {
        List<String> reachableNodes = Lists.newArrayList();
        View view = clusterServices.getView();
        if(view == null)
            return reachableNodes;
        for(Address address : view.getMembers())
            reachableNodes.add(address.toString());
        return reachableNodes;
    }
    
    /**
     * autowireBean must come before groups.init so the injected configuration values exist when
     * the ClusterBus is constructed.
     */
    @PostConstruct
    public void init()
    {
    	SpringContext springContext = SpringContext.getInstance();
    	
        if(springContext.isCluster()) {    		
        	JGroupsClusterService groups = new JGroupsClusterService( springContext.getClusterNode() );
        	springContext.autowireBean(groups);
			groups.init();
            clusterServices = groups;
        } else {
            clusterServices = new NopClusterService();
        }
    }

    public boolean lockMetainfo() throws InterruptedException
    {
        return clusterServices.lockMetainfo();
    }

    public void lockNumberGenerator() throws InterruptedException
    {
        clusterServices.lockNumberGenerator();
    }
    
    public boolean lockPlannedEventAcquisition() throws InterruptedException
    {
        return clusterServices.lockPlannedEventAcquisition();
    }

    public boolean luceneLockAcquire() throws InterruptedException
    {
        return clusterServices.luceneLockAcquire();
    }

    public void luceneLockRelease()
    {
        clusterServices.luceneLockRelease();
    }

    public void notifyIdAcquired(Pair<String, Long> key, Integer id)
    {
        clusterServices.notifyIdAcquired(key, id);
    }

    public void notifyIdReturned(Pair<String, Long> key, Integer id)
    {
        clusterServices.notifyIdReturned(key, id);
    }

    /**
     * A new module is reported to other nodes as a metastorage modification with the given type
     * and key.
     */
    public void notifyNewModuleLoaded(String type, String key) throws Exception
    {
        clusterServices.notifyMetastorageModified(type, key);
    }
    
    public void notifySessionExpired(String sessionId) throws Exception
    {
        clusterServices.notifySessionExpired(sessionId);
    }

    public boolean objectsLockAcquire(int time) throws InterruptedException
    {
        return clusterServices.objectsLockAcquire(time);
    }

    public void objectsLockAwait(int time, TimeUnit unit) throws InterruptedException
    {
        clusterServices.objectsLockAwait(time, unit);
    }

    public void objectsLockRelease()
    {
        clusterServices.objectsLockRelease();
    }

    public void objectsLockSignalAll()
    {
        clusterServices.objectsLockSignalAll();
    }
    
    
    /**
     * Spring fires this on every context refresh, so doneInitialization can run more than once.
     */
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event)
    {
        clusterServices.doneInitialization();
    }
    
    public void sendInvalidateCacheEntryEvent(ClusterEvent event)
    {
        clusterServices.sendInvalidateCacheEntryEvent(event);
    }

    public void sendReInitEventToCluster(ClusterEvent event, String service)
    {
        clusterServices.sendReInitEventToCluster(event, service);
    }
    
    public void setWebStartSync(boolean webStartSync)
    {
        this.webStartSync = webStartSync;
    }
    
    public void setWebStopSync(boolean webStopSync)
    {
        this.webStopSync = webStopSync;
    }

    public void sync(String service, Initializer initializer)
    {
        clusterServices.sync(service, initializer);
    }
    
    public void unlockMetainfo()
    {
        clusterServices.unlockMetainfo();
    }
    
    public void unlockNumberGenerator()
    {
        clusterServices.unlockNumberGenerator();
    }
    
    public void unlockPlannedEventAcquisition()
    {
        clusterServices.unlockPlannedEventAcquisition();
    }
    
    
    public void webSessionStarted(SessionInfo si)
    {
        clusterServices.webSessionStarted(si);
    }
    
    public void webSessionStopped(String sessionId)
    {
        clusterServices.webSessionStopped(sessionId);
    }
    
    /**
     * Matches members by comparing Address.toString with the requested strings. The result keeps
     * view order, and duplicate names in the input do not produce duplicate addresses.
     */
    private List<Address> resolvAddresses(final List<String> addresses)
    {
        View view = clusterServices.getView();
        if(view == null)
            return Lists.newArrayList();
        return Lists.newArrayList(Collections2.filter(view.getMembers(), new Predicate<Address>()
        {
            @Override
            public boolean apply(Address address)
            {
                return addresses.contains(address.toString());
            }
        }));
    }
    /**
     * Инициализация сервиса с учетом того нужно ли его вообще лочить и инициализировать
     *
     */
    public interface Initializer 
    {
        /**
         * Called with false when the service needs no locking; the single-node variant always
         * passes false.
         */
        public void initialize(boolean lock);
    }

	
	
}

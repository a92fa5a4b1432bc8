package ru.weldalix.core.server.lock;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.cache.CacheBuilder;

/**
 * Реализация сервиса ObjectsLockService
 *
 *
 */
@Component
public class ObjectsLockServiceImpl implements ObjectsLockService
{

	private static final String CACHE_NAME = "lockedObjectsCache";

	private static interface ObjectsLocking
	{
		void lock();

		void unlock();

		void await(int time, TimeUnit unit) throws InterruptedException;

		void signalAll();

		/**
		 * 36000000 ms is 10 hours, the longest lock() waits for the guard before it throws
		 * FxException.
		 */
		int OBJECTS_LOCK_AQCUIRE_TIMEOUT = 36000000;

		String FAILED_TO_OBTAIN_LOCK_MSG = "Failed to obtain objectslock within " + OBJECTS_LOCK_AQCUIRE_TIMEOUT
		        + " ms";
	}

	/**
	 * Класс имплементирующий локи для кластерного сервера
	 *
	 */
	private class ClusteredObjectsLocking implements ObjectsLocking
	{

		@Override
		public void await(int time, TimeUnit unit) throws InterruptedException
		{
			clusterSync.objectsLockAwait(time, unit);
		}

		@Override
		public void lock()
		{
			try
			{
				if (!clusterSync.objectsLockAcquire(OBJECTS_LOCK_AQCUIRE_TIMEOUT))
				{
					throw new FxException(FAILED_TO_OBTAIN_LOCK_MSG);
				}
			}
			catch (InterruptedException e)
			{
				throw new FxException(e.getMessage(), e);
			}
			
		}

		@Override
		public void signalAll()
		{
			clusterSync.objectsLockSignalAll();
			
		}

		@Override
		public void unlock()
		{
			clusterSync.objectsLockRelease();
			
		}
		
	}
	
	/**
	 * Класс имплементирующий локи для не кластерного сервера
	 *
	 */
	private class NonClusteredObjectsLocking implements ObjectsLocking
	{
		/**
		 * The await and signalAll calls on this Condition need this lock to be held, which
		 * lock(Collection) and unlock(Collection) ensure.
		 */
		private Lock lock = new ReentrantLock();
		private Condition condition = lock.newCondition();
		
		@Override
		public void await(int time, TimeUnit unit) throws InterruptedException
		{
			condition.await(time, unit);
		}
		
		@Override
		public void signalAll()
		{
			condition.signalAll();
		}

		@Override
		public void lock()
		{
			try
			{
				if (!lock.tryLock(OBJECTS_LOCK_AQCUIRE_TIMEOUT, TimeUnit.MILLISECONDS))
				{
					throw new FxException(FAILED_TO_OBTAIN_LOCK_MSG);
				}
			}
			catch (InterruptedException e)
			{
				throw new FxException(e.getMessage(), e);
			}
		}
		
		@Override
		public void unlock()
		{
			lock.unlock();
		}
       
    }
	
	private ObjectsLocking locking = null;
	/** локальный кэш заблокированных кодов объектов */
	private ThreadLocal<Multiset<String>> threadLocked = new ThreadLocal<Multiset<String>>();
	/**
	 * Keys are the UUIDs of objects locked by any thread; the Boolean value is never read.
	 */
	private Map<String, Boolean> cache = CacheBuilder.newBuilder(CACHE_NAME).<String, Boolean> build().asMap();


	@Inject
	private ClusterServiceSynchronization clusterSync;

	@PostConstruct
	public void init()
	{
		// Chosen once after injection, because clusterSync is not yet set when fields are
		// initialised.
		if(SpringContext.getInstance().isCluster())
		{
			locking = new ClusteredObjectsLocking();
		}
		else 
		{
			locking = new NonClusteredObjectsLocking();
		}
	}
	
	@Override
	public void lock(Collection<String> objectsUUIDs)
	{
		// An empty collection returns at once without taking the guard or creating the
		// thread-local multiset.
		if (objectsUUIDs.isEmpty())
		{
			return;
		}

		// The guard makes the check-then-add on the shared cache atomic across threads, or across
		// nodes in a cluster.
		locking.lock();
		try
		{
			if(threadLocked.get() == null)
			{
				threadLocked.set(HashMultiset.<String>create());
			}
			
			// пытаемся заблокировать объекты
			while (CollectionUtils.containsAny(cache.keySet(), getWithoutThreadLocked(objectsUUIDs)))
			{
				// Waits with the guard released and wakes every 100 ms to check again, because
				// nothing in this class calls signalAll when objects are unlocked.
				locking.await(100, TimeUnit.MILLISECONDS);
			}

			addObjectsToCache(objectsUUIDs);
			
			// A multiset keeps one count per lock call, so locking the same object twice leaves a
			// count of 2.
			threadLocked.get().addAll(objectsUUIDs);
		}
		catch (InterruptedException e)
		{
			// Interruption while waiting becomes an unchecked FxException; the finally block still
			// releases the guard.
			throw new FxException(e.getMessage(), e);
		}
		finally
		{
			locking.unlock();
		}
	}

	@Override
	public void unlock(Collection<String> objectsUUIDs)
	{
		if (objectsUUIDs.isEmpty())
		{
			return;
		}

		locking.lock();
		try
		{
			// A shared cache entry is removed once this thread holds no occurrence of that object,
			// even if this thread never locked it.
			// The multiset's remove drops one occurrence per object, so one unlock undoes one
			// nested lock taken by this thread on those objects. If this thread never called lock
			// with a non-empty collection, threadLocked.get() is null here.
			Multiset<String> held = threadLocked.get();
			Set<String> released = Sets.newHashSet();
			for (String objectUUID : objectsUUIDs)
			{
				held.remove(objectUUID);
				if (held.count(objectUUID) == 0)
				{
					released.add(objectUUID);
				}
			}
			removeObjectsFromCache(released);
		}
		finally
		{
			locking.unlock();
		}
	}

	private void addObjectsToCache(Collection<String> objectsUUIDs)
	{
		for (String objectUUID : objectsUUIDs)
		{
			cache.put(objectUUID, true);
		}
	}

	/**
	 * Получить набор кодов объектов, не учитывая те, которые уже блокированы в этом же потоке. Т.о. гарантируем, что ни
	 * один поток не блокирует повторно объекты уже заблокированные этим же потоком
	 */
	private Set<String> getWithoutThreadLocked(Collection<String> objectsUUIDs)
	{
		Set<String> result = Sets.newHashSet(objectsUUIDs);
		result.removeAll(threadLocked.get());
		return result;
	}

	private void removeObjectsFromCache(Collection<String> objectsUUIDs)
	{
		for (String objectUUID : objectsUUIDs)
		{
			cache.remove(objectUUID);
		}
	}
}

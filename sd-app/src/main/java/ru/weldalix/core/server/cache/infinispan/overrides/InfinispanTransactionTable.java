package ru.weldalix.core.server.cache.infinispan.overrides;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.infinispan.factories.annotations.Start;
import org.infinispan.transaction.TransactionTable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**<p>
 * Открываем доступ к закрытому объекту 
 * {@link ScheduledExecutorService scheduledExecutorService} таблицы транзакций, 
 * который стартует свой отдельный поток. Гасим его и подменяем на общий пул 
 * с несколькими потоками-демонами.
 * 
 */
public class InfinispanTransactionTable extends TransactionTable
{
	/**
	 * Логировщик
	 */
	private static final Logger LOG = LoggerFactory.getLogger(InfinispanTransactionTable.class);

	/**
	 * Общий пул потоков для очистки завершённых транзакций
	 */
	private static final ScheduledExecutorService executors = Executors.newScheduledThreadPool(5, new ThreadFactory()
	{
		/**
		 * Порядковый номер потока
		 */
		private final AtomicInteger counter = new AtomicInteger(0);

		/**
		 * Мы назовем вас 'InfinispanTxCleanupService'
		 */
		@Override
		public Thread newThread(Runnable r)
		{
			// Thread numbers start at 1. The threads are daemons, so this shared pool never keeps
			// the JVM alive at shutdown.
			Thread th = new Thread(r, "InfinispanTxCleanupService-" + counter.incrementAndGet());
			th.setDaemon(true);
			return th;
		}
	});

	/**
	 * Подменяет пул потоков таблицы транзакций на общий
	 */
	private void changeExecutorService()
	{
		try
		{
			// The name must match the superclass field. If it is absent, NoSuchFieldException is
			// logged and the table keeps its own executor and thread.
			Field field = TransactionTable.class.getDeclaredField("executorService");
			field.setAccessible(true);

			//гасим старый
			ScheduledExecutorService old = (ScheduledExecutorService)field.get(this);
			// Stops the table's own executor, including whatever the superclass start scheduled on
			// it. From here on, cleanup runs only from the shared pool.
			old.shutdownNow();
			//заменяем на наш новый
			field.set(this, executors);

			// In milliseconds. Used as both the initial delay and the period of the cleanup task.
			long interval = configuration.transaction().reaperWakeUpInterval();

			// Every table instance adds its own periodic task to the one static pool. Nothing here
			// ever cancels these tasks.
			executors.scheduleAtFixedRate(new Runnable()
			{
				@Override
				public void run()
				{
					InfinispanTransactionTable.this.cleanupCompletedTransactions();
				}
			}, interval, interval, TimeUnit.MILLISECONDS);

		}
		catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e)
		{
			LOG.error("Can't change executor service of transaction table", e);
		}
	}

	/**
	 * Отрабатываем старт
	 */
	@Start(priority = 9)
	private void start()
	{
		Class<?>[] classArray = new Class[0];
		try
		{
			// getSuperclass is TransactionTable only while this exact class is instantiated. A
			// further subclass would look up start on this class instead.
			Method m = getClass().getSuperclass().getDeclaredMethod("start", classArray);
			m.setAccessible(true);
			m.invoke(this);
			// Runs only after the superclass start returned normally, so the executor replaced is
			// the one it left in place. Any failure is only logged and startup goes on.
			changeExecutorService();
		}
		catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
			| InvocationTargetException e)
		{
			LOG.error("Can't start transaction table", e);
		}
	}
}

/*
 * Runs a Spring JMS container for "Queue.DocumentIndexer" whose consumer is polled by its own
 * background thread, which applies each map message's commands to a Lucene index. The initialize
 * and start hooks launch that thread unless listeners are disabled in configuration. The stop and
 * shutdown hooks end the thread and close the index directory. While the volatile status flag
 * stays true, the thread runs passes: each opens a new read-only transaction and an IndexWriter,
 * drains messages without blocking, and commits. A sliding window of recent pass durations
 * throttles the passes, and a lock serializes start and stop.
 */
package ru.weldalix.fts.server.lucene;

import com.google.common.collect.ArrayListMultimap;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.LockObtainFailedException;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.listener.SimpleMessageListenerContainer;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.eventaction.jms.JMSManager;
import ru.weldalix.core.server.jms.JMSListenersConfiguration;
import ru.weldalix.fts.server.lucene.analyzers.NauAnalyzer;
import ru.weldalix.sec.server.superuser.SuperUser;

@Component
public class LuceneIndexUpdaterMessageListenerContainer extends SimpleMessageListenerContainer
{
    /**
     * Object count at which a pass commits and ends early, so throttling is checked again before
     * more of the queue is read.
     */
    public static final int BATCH_SIZE = 500;

    /**
     * Length in milliseconds of the sliding window that isIndexingPossible sums indexing time
     * over.
     */
    static final long MAX_BATCH_DURATION = 5000;

    /**
     * Longest wait in milliseconds when throttled; counting down the latch on stop ends the wait
     * at once.
     */
    private static final long THREAD_SLEEP_TIME = 10000;
    
    /**
     * The window length divided by summed indexing time must exceed this, so indexing must fill
     * under 1250 of the last 5000 ms.
     */
    private static final int MAGIC_INDEXING_FACTOR = 4;

    /**
     * Логгер
     */
    private static final Logger LOG = LoggerFactory.getLogger(LuceneIndexUpdaterMessageListenerContainer.class);

    /**
     * Токен доступа для индексирования
     */
    private static final UsernamePasswordAuthenticationToken INDEXER_AUTHENTICATION_TOKEN = new UsernamePasswordAuthenticationToken(
            new SuperUser("indexer", ""), "indexer", SuperUser.ROLES);
    /**
     * Сервис по работе с индексом
     */  
    @Inject
    LuceneUtils luceneUtils;

    /**
     * Менеджер по сбору и пообновлению объектов
     */  
    @Inject
    LuceneIndexUpdater indexUpdater;

    /**
     * Менеджер транзакций
     */
    @Inject
    PlatformTransactionManager txManager;
    
    /**
     * Used only to read the queue's message count for logging.
     */
    @Inject
    JMSManager jmsManager;

    @Inject
    @Named("sessionFactory")
    SessionFactory sessionFactory;
    
    @Inject
    JMSListenersConfiguration configuration;

    /**
     * Работает ли батчер
     */
    private volatile boolean status = false;
    
    /**
     * Assigned in createListenerConsumer and polled directly by the batch thread with
     * receiveNoWait.
     */
    private MessageConsumer messageConsumer;
    
    /**
     * Replaced on every start but kept after stop, so getBatcherThreadId still returns the last
     * thread's id.
     */
    private Batcher batcher;
    
    /**
     * Latch of the current batch thread; stop counts it down to end any timed wait so the loop
     * sees status false quickly.
     */
    CountDownLatch doneSignal;
    
    /**
     * Maps a recording time in ms to a pass duration in ms; filled by storeIndexingTime and pruned
     * to the window by isIndexingPossible.
     */
    TreeMap<Long, Long> periods = new TreeMap<>();
    
    /**
     * Лок для управления batch-тредом
     */
    Lock batchLock = new ReentrantLock();
     
    /**
     * A single concurrent consumer means exactly one MessageConsumer exists for the batch thread
     * to poll.
     */
    @Inject
    public LuceneIndexUpdaterMessageListenerContainer(ConnectionFactory connectionFactory)
    {
        this.setConnectionFactory(connectionFactory);
        this.setConcurrentConsumers(1);
        this.setDestinationName("Queue.DocumentIndexer");
    }

    /**
     * Возвращает id batch-потока, если он существует
     */
    @Nullable
    public Long getBatcherThreadId()
    {
        return batcher == null ? null : batcher.getId();
    }
    
    /**
     * Проверяет, запущен ли поток, проверяющий и перестраивающий индексы
     *
     * @return true если запущен
     */
    public boolean isBatcherThreadAlive()
    {
        return (null != batcher && batcher.isAlive());
    }

    /**
     * Перезапускает batch-поток
     */
    public void restartBatchThread()
    {
        // Holding the lock across both calls stops another start or stop from slipping in between;
        // being reentrant, it lets the nested calls lock again.
        batchLock.lock();
        try
        {
            stopBatchThread();
            startBatchThread();
        }
        finally
        {
            batchLock.unlock();
        }
    }

    /**
     * Запускает batch-поток (если еще не запущен)
     */
    public void startBatchThread()
    {
        logger.info("BatchThread starting");
        batchLock.lock();
        try
        {
            // The status check makes a repeated start a no-op while a thread runs.
            if (!status)
            {
                status = true;
                // A fresh latch is needed on each start because a counted-down latch cannot be
                // reset.
                doneSignal = new CountDownLatch(1);
                batcher = new Batcher(doneSignal);
                batcher.start();
            }
        }
        finally
        {
            batchLock.unlock();
        }
    }

    /**
     * Останавливает batch-поток и дожидается его окончания (если он запущен)
     */
    public void stopBatchThread()
    {
        logger.info("BatchThread finishing");
        batchLock.lock();
        try
        {
            if (status)
            {
                status = false;
                try
                {
                    // The countdown wakes the thread from its await; join then waits for any pass
                    // in progress to finish its transaction.
                    doneSignal.countDown();
                    batcher.join();
                }
                catch (InterruptedException e)
                {
                    LOG.debug(e.getMessage(), e);
                }
            }
        }
        finally
        {
            batchLock.unlock();
        }
    }

    /**
     * Resolves the destination as the parent does, but keeps the created consumer so the batch
     * thread can poll it.
     */
    protected MessageConsumer createListenerConsumer(Session session) throws JMSException
    {
        Destination destination = getDestination();
        if (destination == null)
        {
            destination = resolveDestinationName(session, getDestinationName());
        }
        messageConsumer = createConsumer(session, destination);
        return messageConsumer;
    }
    
    @Override
    protected void doInitialize() throws JMSException
    {
        //если слушатели заблокированы, то сразу выход
        if (!configuration.isListenersEnabled())
        {
            return;
        }

        // The parent sets up the consumer before the batch thread begins polling it.
        super.doInitialize();
        startBatchThread();
    }
    
    /**
     * Logs only the message at error level and the full stack trace at debug.
     */
    protected void doLog(Throwable t)
    {
        LOG.error(t.getMessage());
        LOG.debug(t.getMessage(), t);
    }
    
    @Override
    protected void doShutdown() throws JMSException
    {
        super.doShutdown();
        // The index directory is closed only after stopBatchThread has waited for the thread.
        stopBatchThread();
        luceneUtils.closeDirectory();
    }
       
    @Override
    protected void doStart() throws JMSException
    {
        //если слушатели заблокированы, то сразу выход
        if (!configuration.isListenersEnabled())
        {
            return;
        }
        super.doStart();
        startBatchThread();
    }
    
    @Override
    protected void doStop() throws JMSException
    {
        super.doStop();
        stopBatchThread();
        luceneUtils.closeDirectory();
    }
        
    /**
     * Проверяет уместна ли загрузка очереди индексации в данный момент. Критерием отсеивания является следующая формула
     * тp/t > MAGIC_INDEXING_FACTOR, где tp - текущее время по системным часам, t - суммарное время на загрузку
     * очереди необходимое за MAX_BATCH_DURATION до текущего момента времени. 
     * @param curTime - текущее время в милисекундах.
     * @return is indexing possible at the moment.
     */
    boolean isIndexingPossible(long curTime)
    {
        // Example: now=10000 gives floor=5000, with entries (4000,1500) and (7000,800). The older
        // entry overlaps the window by 500, so (5000,500) is added, for a total of 1300.
        // 5000/1300≈3.85 is not above 4, so the result is false. An empty window returns true.
        long floor = curTime - MAX_BATCH_DURATION;
        Map.Entry<Long, Long> possibleFloor = periods.lowerEntry(floor);
        // Keeps only entries keyed at floor or later, as a new map.
        periods = new TreeMap<>(periods.tailMap(floor));
        boolean isNotFloor = (possibleFloor !=null && possibleFloor.getKey() != floor);
        if (isNotFloor && possibleFloor.getKey() + possibleFloor.getValue() > floor)
        {
            long firstPeriod = possibleFloor.getKey() + possibleFloor.getValue() - floor; //вклад от перекрытия окна с самым старым интервалом
            periods.put(floor, firstPeriod);
        }
        long totalIndexingTime = 0;
        for (Long p: periods.values())
        {
            totalIndexingTime += p;
        }
        return totalIndexingTime == 0 || ((double) MAX_BATCH_DURATION)/totalIndexingTime > MAGIC_INDEXING_FACTOR;
    }

    /**
     * The key is taken just after the pass ends, and isIndexingPossible treats key plus value as
     * the covered span.
     */
    void storeIndexingTime(long indexingTime)
    {
        periods.put(System.currentTimeMillis(), indexingTime);
    }
    
    /**
     * Puts the indexer superuser into the calling thread's security context; the batch thread
     * calls it once, so every pass runs as that user.
     */
    private void autenticateAsIndexer()
    {
        SecurityContext securityContext = SecurityContextHolder.getContext();
        securityContext.setAuthentication(INDEXER_AUTHENTICATION_TOKEN);
        SecurityContextHolder.setContext(securityContext);
    }
    
    /**
     * Groups the message's names by their command value and calls updateIndex once per command.
     * For example, {a:X, b:X, c:Y} gives X with [a,b] and Y with [c], and returns 3. Any
     * exception, including a cast failure on a non-map message, is logged and yields -1.
     */
    private int onMessage(Message message, IndexWriter indexWriter)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug(message.toString());
        }
        MapMessage msg = (MapMessage) message;
        try
        {
            int counter = 0;
            //группируем команды на обработку
            ArrayListMultimap<String, String> multimap = ArrayListMultimap.create();
            Enumeration<String> names = msg.getMapNames();
            while (names.hasMoreElements())
            {
                String name = names.nextElement();
                String cmd = msg.getString(name);
                multimap.put(cmd, name);
                counter++;
            }
            
            //вызываем пообновление
            for (Map.Entry<String, Collection<String>> entry : multimap.asMap().entrySet())
            {
                indexUpdater.updateIndex(indexWriter, entry.getValue(), entry.getKey());
            }
            // A FINAL_BATCH property marks the last message of a reindex, and its value is passed
            // to setReindexIdle.
            String fqn = msg.getStringProperty("FINAL_BATCH");
            if (null != fqn)
            {
                luceneUtils.setReindexIdle(fqn);
                LOG.info("Reindexing is finished for type: "+ fqn);
            }
            return counter;
        }
        catch (Exception e)
        {
            doLog(e);
        }
        return -1;
        
    }
    
    protected class Batcher extends Thread
    {
        private final CountDownLatch doneSignal;
        
        public Batcher(CountDownLatch doneSignal)
        {
            this.doneSignal = doneSignal;
        }

        @Override
        public void run()
        {
            // Runs once per thread, before any pass.
            autenticateAsIndexer();
            while (status)
            {
                try
                {
                    // After a throttled wait the pass still runs; the check only delays it.
                    if (!isIndexingPossible(System.currentTimeMillis()))
                    {
                        try
                        {
                            doneSignal.await(THREAD_SLEEP_TIME, TimeUnit.MILLISECONDS);
                        }
                        catch (InterruptedException e)
                        {
                            logger.debug(e.getMessage(), e);
                        }
                    }
                    // Each pass gets its own read-only transaction that suspends any outer one and
                    // times out after 3600 seconds.
                    TransactionTemplate tt = new TransactionTemplate(txManager);
                    tt.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRES_NEW);
                    tt.setTimeout(3600);
                    tt.setReadOnly(true);
                    tt.execute(new TransactionCallback<Void>()
                    {
                        @edu.umd.cs.findbugs.annotations.SuppressWarnings("REC_CATCH_EXCEPTION")
                        @Override
                        public Void doInTransaction(TransactionStatus txSatus)
                        {
                            // The analyzer and writer are closed at the end of every pass, after
                            // the commits below.
                            try (
                                 NauAnalyzer analyzer = luceneUtils.getAnalyzer();
                                 IndexWriter indexWriter = luceneUtils.createIndexWriter(analyzer);
                                )
                            {
                                long startTransaction = System.currentTimeMillis();
                                int count = 0;
                                
                                Message msg = null;
                                // Status is checked before each receive, so stop ends the drain
                                // between messages.
                                while (status && null != (msg = messageConsumer.receiveNoWait()))
                                {
                                    int messageInQueue = (Integer) jmsManager.getQueueAttribute("Queue.DocumentIndexer", "messageCount");
                                    // The count read after receiving excludes that message, hence
                                    // the +1.
                                    LOG.info("In queue {}", messageInQueue + 1);
                                    int indexedObjects = onMessage(msg, indexWriter);
                                    // On failure, commits what was indexed so far and ends the
                                    // pass without recording its duration.
                                    if (indexedObjects == -1)
                                    {
                                        indexWriter.commit();
                                        return null; //произошло возникновение исключения, не отменяем весь batch;
                                    }
                                    count += indexedObjects;
                                    // Example: messages of 300 then 250 objects reach 550, so the
                                    // pass commits and ends without storing its time.
                                    if (BATCH_SIZE <= count)
                                    {
                                        LOG.info("Indexed {} objects", count);
                                        indexWriter.commit();
                                        return null; //если индексирование слишком долго снова проверяем, можно ли в данный момент в принципе исчтиывать очередь индексации
                                    }
                                }
                                
                                if (0 != count)
                                {
                                    LOG.info("Indexed {} objects", count);
                                    indexWriter.commit();
                                    if (BATCH_SIZE <= count)
                                    {
                                        //обнуляем вес времени обработки при объемном пакете
                                        periods.clear();
                                        return null;
                                    }
                                    long endTransaction = System.currentTimeMillis();
                                    
                                    //запоминаем время обработки.
                                    storeIndexingTime(endTransaction - startTransaction);
                                }
                            }
                            catch (LockObtainFailedException e)
                            {
                                // The writer could not get the index lock; the pass is skipped and
                                // retried on the next loop.
                                LOG.debug(e.getMessage(), e);
                            }
                            catch (Exception e)
                            {
                                doLog(e);
                                // Wrapping and rethrowing rolls the transaction back; the outer
                                // catch then logs it again.
                                throw new FxException(e);
                            }
                            return null;
                        }
                    });
                }
                catch (Throwable t)
                {
                    // Exceptions are logged and the loop goes on. An Error is rethrown and ends
                    // the thread with status still true, so startBatchThread creates no new thread
                    // until a stop.
                    doLog(t);
                    if (t instanceof Error)
                    {
                        throw t;
                    }
                }
                try
                {
                    // Pauses up to one second between passes, cut short when stop counts down the
                    // latch.
                    doneSignal.await(1000, TimeUnit.MILLISECONDS);
                }
                catch (InterruptedException e)
                {
                    logger.debug(e.getMessage(), e);
                }
            }
        }
    }
        
}

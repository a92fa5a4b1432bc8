/*
 * Hands out numbered ids per sequence and period. Counters are kept in memory, persisted through
 * SequenceDao, and shared with other cluster nodes. getId keeps one number per object instance
 * until its transaction ends. A new number comes from generateId, which holds the cluster-wide
 * generator lock, first reuses a number given back by a rolled-back transaction, and otherwise
 * advances the counter, loading it from the DAO on first use. A rollback puts the number back in
 * the returned queue and broadcasts it, and the cluster handlers keep local counters and queues in
 * line with other nodes.
 */
package ru.weldalix.core.server.naming;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.jgroups.Address;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.server.utils.FunctionUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.cluster.ClusterInitializationService;
import ru.weldalix.core.server.cluster.synchronization.ClusterEventHelper;
import ru.weldalix.core.server.cluster.synchronization.ClusteredService;
import ru.weldalix.core.server.cluster.synchronization.events.ClusterEventHandler;
import ru.weldalix.core.server.cluster.synchronization.events.NumberGeneratorAcquireEvent;
import ru.weldalix.core.server.cluster.synchronization.events.NumberGeneratorReturnEvent;
import ru.weldalix.core.server.cluster.synchronization.events.ReloadOnNodeBackEvent;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.naming.spi.PeriodicalSequence;
import ru.weldalix.core.server.naming.spi.SequenceDao;

/**
 * 
 * <p> Генерация числовых идентификаторов. Заготовки числовых периодических
 * последовательностей хранятся в БД,где значение последнего сохраненного
 * хранится с меткой - периодом.Периодом может выступать год,месяц.
 * Суть: При запросе нового числового идентификатора сначала ищется соотнетствующая
 * последовательность,потом берется cледующий номер.В указанный период момент
 * времени(по достижении,по таймеру) числовые последовательности обновляются.
 * 
 * <p> Вторая часть: проблема - транзации. Идеи для решения: а) идентификатор
 * уникальный - используется System.indetityHashCode(object). б) последовательность,
 * которая генерирует номер возвращает свободный номер, когда этого от нее
 * потребует транзакция (прекращает работу).
 * 
 * <p> в) Реализовать своей очереди свободных номеров.При коммите транзакции
 * номера дополняются.Соответственно при роллбэке извлекается номер, уже
 * "использованный" ранее. Минус - два транзакции приводят к разрыву {Есть -
 * пробелы}.
 * 
 */
public class PeriodicalIDGenerator implements IIdGenerator, ClusteredService, ClusterInitializationService {

    /**
     * Map key that compares the wrapped object by reference. Each object instance gets its own
     * memo entry even when its class overrides equals and hashCode, so two equal but distinct
     * objects never share a number.
     */
    static class IdentityKey
    {

        private final Object delegate;

        public IdentityKey(Object delegate)
        {
            super();
            this.delegate = delegate;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (null == obj)
            {
                return false;
            }

            if (!(obj instanceof IdentityKey))
            {
                return false;
            }

            return this.delegate == ((IdentityKey)obj).delegate;
        }

        @Override
        public int hashCode()
        {
            return System.identityHashCode(delegate);
        }
    }

    /**
     * Registered on the current JTA transaction for each newly generated number; it holds the memo
     * key, the sequence-period key and the number.
     */
    class TransactionSynchronization implements Synchronization
    {

        private final Object obj;
        private final Pair<String, Long> key;
        private final Integer value;

        public TransactionSynchronization(Object obj, Pair<String, Long> key, Integer value)
        {
            super();
            this.key = key;
            this.value = value;
            this.obj = obj;
        }

        @Override
        public void afterCompletion(int status)
        {
            // Only a rollback gives the number back for reuse; a commit or any other status keeps
            // it used up.
            switch (status)
            {
            case Status.STATUS_ROLLEDBACK:
                returnValue(key, value);
                break;
            default:
                break;
            }
            // Runs for every status, so a getId for the same object in a later transaction draws a
            // new number.
            generated.remove(obj);
        }

        @Override
        public void beforeCompletion()
        {
            // DO NOTHING
        }

    }

    private static final Logger LOG = LoggerFactory.getLogger(PeriodicalIDGenerator.class);

    public static final String SEQUENCE_EXCTRACTOR = "sequenceExtractor";
    @SuppressWarnings("unchecked")
    public static final Function<PeriodicalIDGenerator, SequenceExtractor> toSequenceExtractor =
            FunctionUtils.toProperty(PeriodicalIDGenerator.class, SequenceExtractor.class, SEQUENCE_EXCTRACTOR);

    @Inject
    SequenceDao sequenceDao;
    @Inject
    TransactionManager transactionManager;
    @Inject
    SpringContext springContext;
    @Inject
    protected MetaStorageService metaStorage;
    @Inject
    ClusterServiceSynchronization clusterSync;

    /**
     * Memo of numbers already handed out in running transactions, keyed by IdentityKey; each entry
     * is removed when its transaction completes.
     */
    private final ConcurrentMap<Object, Integer> generated;

    // lock для каждого seq-id при сохранении последовательности
    private final ConcurrentMap<String, Lock> locks;

    // Добавили очередь для хранения возвращенных идентификаторов
    private final ConcurrentMap<Pair<String, Long>, ConcurrentLinkedQueue<Integer>> returned;

    /**
     * Counter for each (sequence id, period) that holds the last number handed out. next
     * increments before returning, so a counter at 41 yields 42.
     */
    private final ConcurrentMap<Pair<String, Long>, AtomicInteger> sequences;

    /**
     * Экстрактор последовательности, по которому определяется заготовка в БД
     */
    protected final SequenceExtractor sequenceExtractor;

    /**
     * Экстрактор,который возвращает период
     */
    private final PeriodExtractor periodExtractor;

    /**
     * @param sequenceExtractor - отдает id последовательности
     * @param periodExtractor - экстрактор периода
     */
    public PeriodicalIDGenerator(SequenceExtractor sequenceExtractor, PeriodExtractor periodExtractor)
    {
        this.generated = Maps.newConcurrentMap();
        this.locks = Maps.newConcurrentMap();
        this.returned = Maps.newConcurrentMap();
        this.sequences = Maps.<Pair<String, Long>, AtomicInteger>newConcurrentMap();
        this.sequenceExtractor = sequenceExtractor;
        this.periodExtractor = periodExtractor;
    }

    /**
     * Registers three cluster handlers. Each one stores the value in the cluster state for every
     * event, including this node's own, but changes the local maps only for events from other
     * nodes, because generateId and returnValue already changed them locally.
     */
    @Override
    public void bindToCluster(final ClusterEventHelper bus) {
        bus.registerEventHandler(ReloadOnNodeBackEvent.class, new ClusterEventHandler<ReloadOnNodeBackEvent>() {
            @Override
            public void handleEvent(ReloadOnNodeBackEvent event, Address eventSource, boolean selfEvent)
            {
                try
                {
                    // Refreshes the node state first so the cluster state read next is current.
                    // Any failure is only logged, and the local maps keep whatever they held.
                    bus.updateNodeState();
                    reloadSequencesAndReturnedIds(bus.getClusterState().getClusteredSequences(), bus.getClusterState().getClusteredReturnedSequences());
                } catch (Exception e) {
                    LOG.error("Error processing ReloadOnNodeBackEvent", e);
                }
            }
        });
        bus.registerEventHandler(NumberGeneratorAcquireEvent.class, new ClusterEventHandler<NumberGeneratorAcquireEvent>() {
            @Override
            public void handleEvent(NumberGeneratorAcquireEvent event, Address eventSource, boolean selfEvent) {
                bus.getClusterState().storeSequenceValue(event.getKey(), event.getValue());
                if (selfEvent) {
                    return;
                }
                updateSequence(event.getKey(), event.getValue());
            }
        });
        bus.registerEventHandler(NumberGeneratorReturnEvent.class, new ClusterEventHandler<NumberGeneratorReturnEvent>() {
            @Override
            public void handleEvent(NumberGeneratorReturnEvent event, Address eventSource, boolean selfEvent) {
                bus.getClusterState().storeReturnedValue(event.getKey(), event.getValue());
                if (selfEvent) {
                    return;
                }
                updateReturned(event.getKey(), event.getValue());
            }
        });
    }

    /**
     * Drops every cached counter and returned queue but keeps the per-object memo and the locks.
     * The next generateId for a key reloads its counter through the DAO.
     */
    public void clear()
    {
        sequences.clear();
        returned.clear();
    }

    /**
     * Очистить нумератор с кодом <code>sequenceId</code>.
     * @param sequenceId код пронумерованной последовательности
     */
    public void clearSequence(String sequenceId)
    {
        // Uses the current period, so only that period's entry is removed; with current period 7,
        // ("s", 7) goes while ("s", 6) stays.
        Pair<String, Long> key = getSequenceAndPeriodKey(sequenceId);
        sequences.remove(key);
        returned.remove(key);
    }

    @Override
    public long currentPeriod()
    {
        return periodExtractor.currentPeriod();
    }

    @Override
    public int getId(Object obj)
    {
        // The same object instance always receives the same number while its memo entry lives,
        // which lasts until afterCompletion removes it.
        IdentityKey identityHashCode = new IdentityKey(obj);
        Integer value = generated.get(identityHashCode);
        if (value == null)
        {
            Pair<String, Long> key = getSequenceAndPeriodKey(obj);
            value = generateId(key);
            generated.put(identityHashCode, value);
            // Registered after the number is taken and memoized, so a rollback gives back exactly
            // this number.
            registerReturnValueSynchronization(identityHashCode, key, value);
        }
        return value;
    }

    public SequenceExtractor getSequenceExtractor()
    {
        return sequenceExtractor;
    }

    @Override
    @PostConstruct
    public void init()
    {
        // Local counters and queues are emptied before syncing, so any earlier state is discarded
        // and counters come again from the DAO or the cluster.
        this.sequences.clear();
        this.returned.clear();
        clusterSync.sync(getGeneratorName(), new ClusterServiceSynchronization.Initializer() {
            @Override
            public void initialize(boolean isServiceInitializedOnAnyNode) {
                // updateSequenceTable runs only when no node has yet initialized the service under
                // this generator name.
                if (!isServiceInitializedOnAnyNode) {
                    updateSequenceTable();
                }
            }
        });
    }

    public void reloadSequencesAndReturnedIds(
            ConcurrentMap<Pair<String, Long>, AtomicInteger> sequences,
            ConcurrentMap<Pair<String, Long>, ConcurrentLinkedQueue<Integer>> returned)
    {
        // putAll copies references, so the local maps then share the counter and queue objects of
        // the given maps. Matching keys are replaced and other local keys are kept.
        this.sequences.putAll(sequences);
        this.returned.putAll(returned);
        LOG.debug("Updating local sequences and returned ids. {}", getClass().getName());
    }

    @Override
    public void restart(int id, Object obj)
    {
        // Writes to the database at the current period and sets a counter already cached in
        // sequences for that period.
        Pair<String, Long> key = getSequenceAndPeriodKey(sequenceExtractor.getSequenceId(obj));
        sequenceDao.update(key.getLeft(), key.getRight(), id);
        // An uncached counter stays absent; the next generateId for this key loads the restarted
        // value from the DAO.
        AtomicInteger cached = sequences.get(key);
        if (cached != null)
        {
            cached.set(id);
        }
    }

    /**
     * Applies a number that another node gave back. Calling putIfAbsent and then get makes
     * concurrent callers add to one queue.
     */
    public void updateReturned(Pair<String, Long> key, Integer value) {
        ConcurrentLinkedQueue<Integer> list = returned.get(key);
        if (null == list)
        {
            returned.putIfAbsent(key, new ConcurrentLinkedQueue<Integer>());
            list = returned.get(key);
        }
        LOG.debug("Updatating local returned ids {} by {}. {}", key, value, getClass().getName());
        list.add(value);
    }

    public void updateSequence(Pair<String, Long> key, Integer newValue) {
        // A number found in the returned queue was reused on another node, so it is removed from
        // the queue and the counter is left alone; a queue [5, 9] with acquired 9 becomes [5].
        if (returned.get(key) != null)
        {
            ConcurrentLinkedQueue<Integer> list = returned.get(key);
            if (list.contains(newValue)) {
                list.remove(newValue);
                return;
            }
        }
        // Otherwise the counter takes the remote value outright; a counter at 10 becomes 12 when
        // another node acquired 12.
        AtomicInteger value = sequences.get(key);
        if (value == null)
        {
            value = new AtomicInteger(newValue);
            sequences.putIfAbsent(key, value);
        }
        else
        {
            sequences.get(key).set(newValue);
        }
        LOG.debug("Updatating local sequence {} by {}. {}", key, sequences.get(key), getClass().getName());
    }

    /**
     * Name under which cluster initialization is coordinated. It is protected so a subclass can
     * give a generator its own name.
     */
    protected String getGeneratorName() {
        return "periodicalIdGenerator";
    }

    /**
     * Pairs a sequence id with the current period. The object overload instead asks the extractor
     * for the object's own period.
     */
    protected Pair<String, Long> getSequenceAndPeriodKey(String sequenceIdString)
    {
        return Pair.create(sequenceIdString, periodExtractor.currentPeriod());
    }

    /**
     * generateId calls this while it holds the cluster lock, and the incremented value is
     * persisted before it is returned.
     */
    protected Integer next(Pair<String, Long> key, AtomicInteger atomicValue)
    {
        int old = atomicValue.get();
        int result = atomicValue.incrementAndGet();
        LOG.debug("Increment sequence from {} to {}. {}", old, result, getClass().getName());
        save(key);
        return result;
    }

    /**
     * Queues a rolled-back number for reuse and broadcasts it, both under the cluster generator
     * lock. If the lock wait is interrupted, the interruption is logged and the number is not
     * queued.
     */
    protected void returnValue(Pair<String, Long> key, Integer value)
    {
        try
        {
            clusterSync.lockNumberGenerator();
            ConcurrentLinkedQueue<Integer> list = returned.get(key);
            if (null == list) {
                returned.putIfAbsent(key, new ConcurrentLinkedQueue<Integer>());
                list = returned.get(key);
            }
            list.add(value);
            clusterSync.notifyIdReturned(key, value);
        } catch (InterruptedException e) {
            LOG.error("Interrupted cluster lock on returnValue()", e);
        } finally {
            clusterSync.unlockNumberGenerator();
        }
    }

    /**
     * Persists a key's cached counter under a lock per sequence id, so writes for one id run one
     * at a time across all its periods.
     */
    protected void save(Pair<String, Long> key)
    {
        Lock newLock = new ReentrantLock();
        // putIfAbsent returns the existing lock, or null when newLock was stored; in that case
        // newLock is used.
        Lock lock = locks.putIfAbsent(key.getLeft(), newLock);
        if (lock == null)
        {
            lock = newLock;
        }
        lock.lock();
        try
        {
            // When no counter is cached, the stored value is written as 0.
            int value = 0;
            AtomicInteger atomicValue = sequences.get(key);
            if (null != atomicValue) {
                value = atomicValue.get();
            }
            sequenceDao.update(key.getLeft(), key.getRight(), value);
        }
        finally
        {
            lock.unlock();
        }
    }

    /* Обновление таблицы последовательностей при первой инициализации в кластере;
     * по умолчанию ничего не делает
     */
    protected void updateSequenceTable()
    {
    }

    /**
     * @return транзакция,в которой участвует логика генерации номера.
     */
    Transaction getTransaction() throws SystemException
    {
        return this.transactionManager.getTransaction();
    }

    /**
     * Chooses the next number for a key while holding the cluster-wide generator lock.
     */
    private int generateId(Pair<String, Long> key) {
        try {
            // If interrupted, no number is generated and the lock is not released.
            clusterSync.lockNumberGenerator();
        } catch (InterruptedException e) {
            LOG.error("Interrupted cluster lock on generatedId()", e);
            // Restores the interrupt flag, which the InterruptedException cleared, so callers can
            // still see it.
            Thread.currentThread().interrupt();
            throw new FxException(e);
        }
        try
        {

            Integer value = null;
            // A number given back by a rollback is reused first, oldest first, since poll takes
            // the head of the queue.
            ConcurrentLinkedQueue<Integer> ret = returned.get(key);
            if (null != ret)
            {
                value = ret.poll();
            }
            if (null == value)
            {
                // getSequence - происходит именно в момент выборки
                AtomicInteger atomicValue = sequences.get(key);
                // On first use on this node the counter is seeded from the stored sequence: its
                // value if the stored period matches the key's period, otherwise 0. With stored
                // period 5 and value 41, this class's next gives 42 for period 5, while period 6
                // starts from 0 and gives 1.
                if (atomicValue == null)
                {
                    PeriodicalSequence sequence = sequenceDao.get(key.getLeft());
                    atomicValue =
                            new AtomicInteger(sequence.getPeriod() == key.getRight() ? sequence.getValue() : 0);
                    sequences.putIfAbsent(key, atomicValue);
                }
                // Reads the counter back from the map so that, if another entry won putIfAbsent,
                // that counter is the one advanced.
                value = next(key, sequences.get(key));
            } else {
                LOG.debug("Using returned id {}. {}", value, getClass().getName());
            }

            // Broadcasts the number handed out, so other nodes drop a reused number from their
            // returned queues.
            clusterSync.notifyIdAcquired(key, value);
            return value;
        } finally {
            clusterSync.unlockNumberGenerator();
        }
    }

    /**
     * Both the sequence id and the period come from the object here, so an object can be numbered
     * in a period other than the current one.
     */
    private Pair<String, Long> getSequenceAndPeriodKey(Object obj) {
        String sequenceId = sequenceExtractor.getSequenceId(obj);
        Long keyPeriod = periodExtractor.extractPeriod(obj);

        return Pair.create(sequenceId, keyPeriod);
    }

    /**
     * Attaches the rollback return to the current JTA transaction. If none is bound, the manager
     * returns null, and that failure, like any other, is rethrown as FxException.
     */
    private void registerReturnValueSynchronization(IdentityKey identityHashCode, Pair<String, Long> key, Integer value)
    {
        try
        {
            TransactionSynchronization sync = new TransactionSynchronization(identityHashCode, key, value);
            getTransaction().registerSynchronization(sync);
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

}

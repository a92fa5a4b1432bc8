package ru.weldalix.core.server.naming;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ru.weldalix.commons.shared.utils.Pair;

/**
 * Версия IdGenerator, гарантирующая непоследовательность в генерации идентификаторов.
 * Основана на простом прогреве локальной коллекции. При старте он подхватывает значения,
 * записанные базе, перемешивает их в коллекции и начинает вытаскивать по одному. 
 * По исчерпании заранее выбранного количества номеров сохраняет в базе соответсвующее значение
 * и прогревает коллекцию заново.
 */
public class RandomIDGenerator extends PeriodicalIDGenerator
{
    private static final Random RANDOM = new Random();
    /**
     * Numbers are reserved in blocks of this size; for example a counter of 0 reserves 0 to 999
     * and saves 1000.
     */
    private static final int NUM_WIN = 1000;

    private final ConcurrentMap<Pair<String, Long>, List<Integer>> values;

    private final ConcurrentMap<Pair<String, Long>, Lock> locks;

    public RandomIDGenerator(SequenceExtractor sequenceIdExtractor, PeriodExtractor periodExtractor)
    {
        super(sequenceIdExtractor, periodExtractor);
        this.values = Maps.newConcurrentMap();
        this.locks = Maps.newConcurrentMap();
    }

    @Override
    public void clearSequence(String sequenceId) {
        super.clearSequence(sequenceId);
        values.remove(getSequenceAndPeriodKey(sequenceId));
    }

    @Override
    protected Integer next(Pair<String, Long> key, AtomicInteger atomicValue)
    {
        List<Integer> gen = values.get(key);
        if (null == gen)
        {
            gen = new ArrayList<Integer>(NUM_WIN);
            List<Integer> prev = values.putIfAbsent(key, gen);
            // Another thread may have put a list first; that one is used so both threads share it.
            if (prev != null)// Возможно произошел многопоточный вызов
            {
                gen = prev;
            }
        }
        Lock newLock = new ReentrantLock();
        // Locks are per sequence and period, unlike the per-id locks in the superclass save.
        Lock lock = locks.putIfAbsent(key, newLock);
        if (lock == null)
        {
            lock = newLock;
        }
        lock.lock();
        try
        {
            if (gen.isEmpty())
            {
                int from = atomicValue.get();
                int to = atomicValue.addAndGet(NUM_WIN);
                save(key);
                // The block starts at the old counter value, so 0 can be handed out, unlike the
                // superclass which starts at 1.
                for (; from < to; from++)
                {
                    gen.add(from);
                }
            }

            // Picks a random remaining number from the block and removes it, so each number in the
            // block is given once.
            return gen.remove(RANDOM.nextInt(gen.size()));
        }
        finally
        {
            lock.unlock();
        }
    }
}

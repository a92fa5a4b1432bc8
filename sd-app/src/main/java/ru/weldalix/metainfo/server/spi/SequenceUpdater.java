/*
 * Keeps a periodical sequence ahead of the codes of objects that already exist. updateSequence
 * takes the numeric id from an object's code. When that id is above the sequence's current value,
 * it asks the subclass to restart the generator and then tells the cluster that the id is taken.
 */
package ru.weldalix.metainfo.server.spi;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.naming.spi.PeriodicalSequence;
import ru.weldalix.core.server.naming.spi.SequenceDao;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.shared.elements.HasCodeIdentityBase;

public abstract class SequenceUpdater<T extends HasCodeIdentityBase>
{
    @Inject
    protected SequenceDao sequenceDao;

    @Inject
    private ClusterServiceSynchronization clusterService;

    /**
     * Per-instance lock, so checks and restarts on one updater never interleave in this JVM.
     */
    private final Lock lock = new ReentrantLock();

    public abstract PeriodicalSequence getSequence();

    /**
     * Перезагрузка генератора
     * 
     * @param id
     *            код сущности в числовом виде.
     * @param object
     *            объект с кодом, превышающим текущую позицию генератора.
     */
    public abstract void restartGenerator(int id, T object);

    public void updateSequence(T object)
    {
        lock.lock();
        try
        {
            PeriodicalSequence sequence = getSequence();
            int value = sequence.getValue();
            // Example: with the sequence at 10, id 12 triggers a restart and a cluster notice,
            // while id 10 or lower does nothing. A non-numeric id throws NumberFormatException,
            // and the finally block still releases the lock.
            int id = Integer.parseInt(UuidHelper.toIdStr(object.getCode()));
            if (id > value)
            {
                restartGenerator(id, object);
                clusterService.notifyIdAcquired(new Pair<>(sequence.getId(), sequence.getPeriod()), id);
            }
        }
        finally
        {
            lock.unlock();
        }
    }
}

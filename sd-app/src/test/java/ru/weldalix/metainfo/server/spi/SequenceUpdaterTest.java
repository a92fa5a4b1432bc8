/*
 * Checks that updateSequence releases its lock when getting the sequence throws. The first call
 * fails on the test thread. A second call runs on another thread; if the lock had been left held,
 * that thread would block. The test waits up to five seconds and then asserts that the thread has
 * finished.
 */
package ru.weldalix.metainfo.server.spi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

import ru.weldalix.core.server.naming.spi.PeriodicalSequence;
import ru.weldalix.metainfo.shared.elements.HasCodeIdentityBase;

/**
 * Освобождение блокировки при обновлении последовательности
 */
public class SequenceUpdaterTest
{
    /**
     * Если последовательность не получена, блокировка освобождается и вызов из другого потока не зависает
     */
    @Test
    public void lockReleasedWhenGetSequenceFails() throws Exception
    {
        final SequenceUpdater<HasCodeIdentityBase> updater = new SequenceUpdater<HasCodeIdentityBase>()
        {
            @Override
            public PeriodicalSequence getSequence()
            {
                // Throws on every call, so each updateSequence call ends with this exception.
                throw new IllegalStateException("sequence not found");
            }

            @Override
            public void restartGenerator(int id, HasCodeIdentityBase object)
            {
            }
        };
        try
        {
            updater.updateSequence(null);
            fail();
        }
        catch (IllegalStateException e)
        {
            // ожидаемо
        }
        // A separate thread is needed to see whether the lock is still held after the failed call.
        Thread other = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    updater.updateSequence(null);
                }
                catch (IllegalStateException e)
                {
                    // ожидаемо
                }
            }
        };
        // A daemon thread, so a thread stuck on the lock does not keep the JVM from exiting.
        other.setDaemon(true);
        other.start();
        // Waits at most five seconds; isAlive then tells a finished call apart from a blocked one.
        other.join(5000);
        assertFalse(other.isAlive());
    }
}

package ru.weldalix.fts.server.lucene;

import java.io.IOException;

import org.apache.lucene.store.Lock;
import org.apache.lucene.store.LockFactory;

/**
 * Заглушка LockFactory: для любого имени возвращает один общий экземпляр блокировки.
 */
public class ReentrantLockFactory extends LockFactory
{

    /**
     * Static field, so every factory instance and every lock name share this one lock.
     */
    private final static Lock luceneLock = new LuceneReentrantLock();

    /**
     * @see org.apache.lucene.store.LockFactory#clearLock(java.lang.String)
     */
    @Override
    public void clearLock(String lockName) throws IOException
    {
        // Closes the shared lock whatever name is given.
        luceneLock.close();
    }

    /**
     * @see org.apache.lucene.store.LockFactory#makeLock(java.lang.String)
     */
    @Override
    public Lock makeLock(String lockName)
    {
        return luceneLock;
    }

}

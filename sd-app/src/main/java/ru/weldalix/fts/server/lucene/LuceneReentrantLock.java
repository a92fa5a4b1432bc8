/*
 * Implements a Lucene lock with an in-process ReentrantLock, so it excludes only threads of this
 * JVM that share the instance. obtain waits up to ten minutes and returns false on timeout or
 * interrupt. close releases the lock only for the owning thread.
 */
package ru.weldalix.fts.server.lucene;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.lucene.store.Lock;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Блокировка для Lucene<-> JMS использует внутри ReentrantLock
 *
 */
public class LuceneReentrantLock extends Lock
{
    private ReentrantLock luceneLock = new ReentrantLock();
    private Logger logger;
    
    public LuceneReentrantLock()
    {
        logger = LoggerFactory.getLogger(LuceneReentrantLock.class);
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException
    {
        // Unlocking from a non-owning thread would throw IllegalMonitorStateException, so the call
        // is logged and ignored; reentrant holds need one close per obtain.
        if(!luceneLock.isHeldByCurrentThread())
        {
        	logger.error("Attempt to unlock Lucene lock from other Thread has been made");
        	return;
        }
    	luceneLock.unlock();
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isLocked() throws IOException
    {
        return luceneLock.isLocked();
    }

    /**
     * {@inheritDoc}
     */
    public boolean obtain() throws IOException
    {
        try
        {
            // The ten-minute wait blocks the writer's caller for that long before giving up.
            if(luceneLock.tryLock(10, TimeUnit.MINUTES))
            {
            	return true;
            }
            else
            {
            	logger.error("Failed to obtain lock in 10 minutes");
            	return false;
            }
        }
        catch (InterruptedException e)
        {
        	logger.error("Lock obtain interrupted");
        	return false;
        }
    }

}

/*
 * Closes a transaction-bound connection once its JTA transaction finishes. afterCompletion removes
 * the transaction's entry from ManagedConnection's shared map and closes the connection for the
 * recorded thread id.
 */
package ru.weldalix.core.server.jta.managed.local;

import java.lang.ref.WeakReference;
import java.sql.Connection;

import javax.transaction.Synchronization;
import javax.transaction.Transaction;

public class ClosingSynchronization implements Synchronization
{
    private Connection connection;
    /**
     * Held weakly so this callback does not keep the transaction reachable. If the transaction was
     * collected, get returns null and null is the key removed.
     */
    private WeakReference<Transaction> transactionRef;
    private final long threadId;

    public ClosingSynchronization(Connection delegate, Transaction transaction, long threadId)
    {
        super();
        this.connection = delegate;
        this.transactionRef = new WeakReference<Transaction>(transaction);
        this.threadId = threadId;
    }

    public void afterCompletion(int status)
    {
        Transaction tx = transactionRef.get();
        ManagedConnection.CONNECTION_BY_TX.remove(tx);
        ManagedConnection.close(this.connection, threadId);
        this.connection = null;
    }

    public void beforeCompletion()
    {}
}

package ru.weldalix.core.server;

import javax.transaction.TransactionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.jta.ds.CommitSynchronization;

/**
 * Универсальный код для {@link CommitSynchronization}
 */
public abstract class TransactionSync
{
    /** Логер для класса */
    private static final Logger LOG = LoggerFactory.getLogger(TransactionSync.class);

    private final TransactionManager txManager;

    /**
     * Конструктор
     */
    public TransactionSync(TransactionManager txManager)
    {
        this.txManager = txManager;
    }

    /**
     * Запускает выполнение дествий после успешного завершения текущей транзакции
     */
    public void execute()
    {
        try
        {
            // Throws when there is no current transaction, since getTransaction returns null; that
            // error goes to exceptionAction.
            txManager.getTransaction().registerSynchronization(new CommitSynchronization()
            {
                @Override
                protected void onCommit()
                {
                    // Runs only after a successful commit; nothing runs on rollback.
                    TransactionSync.this.onCommit();
                }
            });
        }
        catch(Exception e)
        {
            exceptionAction(e);
        }
    }

    /**
     * Действие при возникновании исключения при регистрации синхронизации
     */
    protected void exceptionAction(Exception e)
    {
        LOG.error("Transaction process error: {}", e.getMessage(), e);
    }

    /**
     * Действие после успешного завершения транзакции
     */
    protected abstract void onCommit();
}

package ru.weldalix.core.server.jta;

import java.util.concurrent.Callable;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.core.server.SpringContext;

/**
 * Выполнение кода в транзакции менеджера транзакций приложения (бин "txManager").
 * Проверяемые исключения кода оборачиваются в {@link TransactionInvocation.TransactionInvocationException}.
 */
public final class TransactionRunner
{
    /**
     * Тип транзакции
     */
    public enum TransactionType
    {
        /**
         * Текущая транзакция, а при её отсутствии - новая
         */
        REQUIRED(TransactionDefinition.PROPAGATION_REQUIRED, false),
        /**
         * Всегда новая транзакция, текущая приостанавливается
         */
        NEW(TransactionDefinition.PROPAGATION_REQUIRES_NEW, false),
        /**
         * Транзакция только для чтения
         */
        READ_ONLY(TransactionDefinition.PROPAGATION_REQUIRED, true);

        /**
         * A TransactionDefinition PROPAGATION_* constant, passed as is to
         * TransactionTemplate.setPropagationBehavior.
         */
        private final int propagation;
        private final boolean readOnly;

        private TransactionType(int propagation, boolean readOnly)
        {
            this.propagation = propagation;
            this.readOnly = readOnly;
        }
    }

    /**
     * Looked up on first use and then reused; volatile makes the assigned reference visible to
     * other threads. Two threads starting together may both do the lookup, and the last assignment
     * is kept.
     */
    private static volatile PlatformTransactionManager txManager;

    /**
     * Выполнить в текущей транзакции (или в новой, если текущей нет)
     */
    public static <T> T call(Callable<T> callable)
    {
        return call(TransactionType.REQUIRED, callable);
    }

    /**
     * Выполнить в транзакции указанного типа
     */
    public static <T> T call(TransactionType type, final Callable<T> callable)
    {
        // A fresh template per call, so the propagation and read-only settings of one call never
        // carry over to another.
        TransactionTemplate template = new TransactionTemplate(getTxManager());
        template.setPropagationBehavior(type.propagation);
        template.setReadOnly(type.readOnly);
        return template.execute(new TransactionCallback<T>()
        {
            @Override
            public T doInTransaction(TransactionStatus status)
            {
                // Runtime exceptions pass through unchanged, so TransactionTemplate rolls back and
                // rethrows them. Checked exceptions cannot leave doInTransaction, so they are
                // wrapped and roll back the same way.
                try
                {
                    return callable.call();
                }
                catch (RuntimeException e)
                {
                    throw e;
                }
                catch (Exception e)
                {
                    throw new TransactionInvocation.TransactionInvocationException(e);
                }
            }
        });
    }

    /**
     * Выполнить в текущей транзакции (или в новой, если текущей нет)
     */
    public static void run(Runnable runnable)
    {
        run(TransactionType.REQUIRED, runnable);
    }

    /**
     * Выполнить в транзакции указанного типа
     */
    public static void run(TransactionType type, final Runnable runnable)
    {
        // The adapter always returns null, so run has no result.
        call(type, new Callable<Void>()
        {
            @Override
            public Void call()
            {
                runnable.run();
                return null;
            }
        });
    }

    private static PlatformTransactionManager getTxManager()
    {
        if (txManager == null)
        {
            txManager = SpringContext.getInstance().getBean("txManager", PlatformTransactionManager.class);
        }
        return txManager;
    }

    private TransactionRunner()
    {
    }
}

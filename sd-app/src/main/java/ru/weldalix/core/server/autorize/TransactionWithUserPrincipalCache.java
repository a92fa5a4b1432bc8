package ru.weldalix.core.server.autorize;

import com.google.common.base.Supplier;
import com.google.common.collect.Maps;
import com.google.common.collect.Table;
import com.google.common.collect.Tables;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.concurrent.ThreadSafe;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.jta.ds.BaseSynchronization;
import ru.weldalix.sec.server.UserPrincipal;

/**
 * Реализация кэша, основанного на транзакциях и учетных записях, вошедших в приложение
 *
 * @param <T> тип значений
 */
@ThreadSafe
public final class TransactionWithUserPrincipalCache<T>
{
    /**
     * Rows live in a ConcurrentHashMap, but each row is a plain HashMap, so per-row access is not
     * synchronized.
     */
    public static <R, C, V> Table<R, C, V> newConcurrentTable()
    {
        return Tables.newCustomTable(new ConcurrentHashMap<R, Map<C, V>>(), new Supplier<Map<C, V>>()
        {
            @Override
            public Map<C, V> get()
            {
                return Maps.<C, V>newHashMap();
            }
        });
    }

    public final static Logger logger = LoggerFactory.getLogger(TransactionWithUserPrincipalCache.class);

    private Table<Transaction, UserPrincipal, T> cache = newConcurrentTable();

    private TransactionManager txManager;

    private SpringContext springContext;

    public TransactionWithUserPrincipalCache(TransactionManager txManager, SpringContext springContext)
    {
        this.txManager = txManager;
        this.springContext = springContext;
    }

    /**
     * Возвращает значение из кэша на основе текущей транзакции и пользователя.
     * Если текущая транзакция отсуствует или пользователь не вошел в приложение, то возвращается <code>null</code>.
     *
     * @return значение в кэше или <code>null</code>
     */
    public T get()
    {
        Transaction tx = getTransaction();
        UserPrincipal up = getUserPrincipal();
        if (null != tx && null != up)
        {
            return cache.get(tx, up);
        }
        return null;
    }

    /**
     * Добавляет значение в кэш на основе текущей транзакции и пользователя.
     * Если текущей транзакции отсуствует или пользователь не вошел в приложение, то ничего не производится.
     *
     * @param value значение для добавления
     */
    public void put(T value)
    {
        Transaction tx = getTransaction();
        UserPrincipal up = getUserPrincipal();
        if (null != tx && null != up)
        {
            // The completion callback is registered once per transaction, when its first row
            // appears.
            if (!cache.containsRow(tx))
            {
                registerSynchronization(tx);
            }
            // Without a transaction or a UserPrincipal the value is not stored.
            cache.put(tx, up, value);
        }
        // модифицировать кэш нельзя, когда нет активной транзакции
    }

    /**
     * A SystemException is logged and treated as having no transaction.
     */
    private Transaction getTransaction()
    {
        try
        {
            return txManager.getTransaction();
        }
        catch (SystemException e)
        {
            logger.warn(e.getMessage(), e);
            return null;
        }
    }

    private UserPrincipal getUserPrincipal()
    {
        // Principals of any other type count as no user.
        Object result = springContext.getCurrentUserPrincipal();
        if (result instanceof UserPrincipal)
        {
            return (UserPrincipal)result;
        }
        return null;
    }

    private void registerSynchronization(final Transaction tx)
    {
        try
        {
            tx.registerSynchronization(new BaseSynchronization()
            {
                @Override
                public void afterCompletion(int status)
                {
                    removeTransaction(tx);
                }
            });
        }
        catch (Exception e)
        {
            // Registration failed, so no callback will clean up this row.
            removeTransaction(tx); // убираем за собой при ошибке
            throw new FxException(e);
        }
    }

    private void removeTransaction(Transaction tx)
    {
        // A missing row is only logged, never thrown.
        if (null == cache.rowMap().remove(tx))
        {
            logger.warn("Transaction was not removed " + tx);
        }
    }
}

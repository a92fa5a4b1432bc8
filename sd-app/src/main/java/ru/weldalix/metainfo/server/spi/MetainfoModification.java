package ru.weldalix.metainfo.server.spi;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.flex.spi.ReloadableSessionFactoryBean;
import ru.weldalix.core.server.jta.ds.BaseSynchronization;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageVersions;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.pageinfo.PageMetaInfoContentProvider;

/**
 * Класс для атомарного изменения метаинформации в рамках текущей транзакции.<br>
 * Захватывает кластерную блокировку метаинформации и отмечает текущую транзакцию как эксклюзивную;
 * другие транзакции ждут её завершения не более {@value #EXCLUSIVE_LOCK_TIMEOUT} мс.<br>
 * При модификации типа {@link Type#SESSION_FACTORY_RELOAD} фабрика сессий перезагружается перед завершением
 * транзакции, а на остальных узлах кластера - после коммита.
 */
@Component
public class MetainfoModification
{
    /**
     * Таймаут ожидания эксклюзивной блокировки.
     */
    private static final int EXCLUSIVE_LOCK_TIMEOUT = 5000;

    /**
     * EXCLUSIVE only makes the transaction exclusive, SESSION_FACTORY_RELOAD also reloads the
     * session factory when the transaction completes.
     */
    public enum Type
    {
        EXCLUSIVE,
        SESSION_FACTORY_RELOAD
    }

    private static final Logger LOG = LoggerFactory.getLogger(MetainfoModification.class);

    @Inject
    private TransactionManager jtaTxManager;

    @Inject
    private PageMetaInfoContentProvider pageMetaInfoContentProvider;

    @Inject
    private MessageFacade messages;

    @Inject
    private SpringContext springContext;

    @Inject
    private ClusterServiceSynchronization clusterServiceSynchronization;

    @Inject
    private MetaStorageVersions metaStorageVersions;

    @Inject
    private ApplicationEventPublisher eventPublisher;

    private MetainfoServiceBean metainfoService;

    private ReloadableSessionFactoryBean sessionFactory;

    /**
     * Guards exclusiveTransaction and sessionFactoryReload; the condition is signalled when an
     * exclusive transaction finishes.
     */
    private ReentrantLock lock = new ReentrantLock();
    private Condition condition = lock.newCondition();

    private Transaction exclusiveTransaction;

    private boolean sessionFactoryReload;

    /**
     * Makes sure the completion synchronization is registered only once per exclusive transaction,
     * even if modify is called several times in it.
     */
    private AtomicBoolean syncRegistered = new AtomicBoolean(false);

    private AtomicBoolean clusterSyncRegistered = new AtomicBoolean(false);

    public void modify()
    {
        modify(Type.EXCLUSIVE);
    }

    public void modifyWithSessionFactoryReload()
    {
        modify(Type.SESSION_FACTORY_RELOAD);
    }

    /**
     * Регистрирует (однократно до её выполнения) синхронизацию Spring, которая после коммита транзакции
     * перезагружает фабрику сессий на остальных узлах кластера.
     */
    protected void registerAfterCompetionReload()
    {
        // The flag stops several after-commit reloads from being registered for one transaction;
        // it is reset when the transaction completes.
        if (clusterSyncRegistered.get())
        {
            return;
        }

        clusterSyncRegistered.set(true);
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter()
        {
            @Override
            public void afterCommit()
            {
                try
                {
                    sessionFactory.reloadOtherNodes();
                }
                finally
                {
                    // Reset in finally, so a failing reload on other nodes does not block later
                    // registrations.
                    clusterSyncRegistered.set(false);
                }
            }

            @Override
            public void afterCompletion(int status)
            {
                clusterSyncRegistered.set(false);
            }
        });
    }

    /**
     * Отмечает транзакцию как эксклюзивную.<br>
     * Если эксклюзивной уже отмечена другая транзакция, пишет ошибку в лог и ничего не делает.
     *
     * @param tx транзакция
     */
    private void doExclusive(Transaction tx)
            throws RollbackException, SystemException
    {
        Preconditions.checkNotNull(tx);

        // Re-entering from the same transaction is allowed; another active exclusive transaction
        // is only logged, not replaced.
        if (null != exclusiveTransaction && !exclusiveTransaction.equals(tx))
        {
            LOG.error("Exclusive transaction is not null or not associated with current thread");
            return;
        }
        LOG.debug("Register exclusive tx: {}", tx);
        exclusiveTransaction = tx;

        try
        {
            registerExclusiveSync(tx);
        }
        catch (Throwable e)
        {
            // If registration fails, the exclusive mark is cleared so that other transactions are
            // not made to wait for a synchronization that will never run.
            exclusiveTransaction = null;
            throw Throwables.propagate(e);
        }
    }

    /**
     * Модифицирует хранимую в приложении метаинформацию.<br>
     * Type.EXCLUSIVE - монопольный тип модификации метаинформации, Type.SESSION_FACTORY_RELOAD - монопольная
     * модификация с перезагрузкой фабрики сессий (см. {@link ReloadableSessionFactoryBean#reload()}).
     *
     * @throws FxException если не удалось захватить блокировку метаинформации
     */
    private void doModify(final Type type)
            throws Exception
    {
        // The local lock serialises callers in this JVM; the cluster metainfo lock is taken next
        // so that other nodes are excluded too.
        lock.lock();
        // acuire lock
        final AtomicBoolean isMetainfoLocked = new AtomicBoolean(false);
        try
        {
            ensureInitialized();

            Transaction tx = jtaTxManager.getTransaction();
            // The flag records whether the cluster lock is held, so the catch block releases it
            // only in that case.
            isMetainfoLocked.set(clusterServiceSynchronization.lockMetainfo());
            if (!isMetainfoLocked.get())
            {
                throwError();
            }
            // This can throw after the cluster lock is taken; the catch block below then releases
            // it.
            waitExclusiveLock(tx);

            metaStorageVersions.update();

            switch (type)
            {
                case SESSION_FACTORY_RELOAD:
                    // A reload happens in transaction synchronizations, so it needs an active
                    // transaction.
                    Preconditions.checkNotNull(tx);
                    sessionFactoryReload = true;
                    break;
                case EXCLUSIVE:
                    break;
                default:
                    throw new FxException();

            }
            doExclusive(tx);

            //Снимаем кластерную блокировку метаинформации по завершении транзакции
            tx.registerSynchronization(new BaseSynchronization()
            {

                @Override
                public void afterCompletion(int status)
                {
                    clusterServiceSynchronization.unlockMetainfo();
                    isMetainfoLocked.set(false);
                }

            }
            );

        }
        catch (Exception e)
        {
            // On failure the cluster lock is released at once, because the completion hook that
            // would release it may not have been registered.
            if (isMetainfoLocked.get())
            {
                clusterServiceSynchronization.unlockMetainfo();
            }

            throw e;
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Гарантирвается, что бины "metainfoService" и "sessionFactory" будут получены из контекста при первом обращении.
     */
    private void ensureInitialized()
    {
        // The beans are fetched lazily from the context rather than injected.
        if (null == metainfoService)
        {
            metainfoService = springContext.getBean(MetainfoServiceBean.class);
        }
        if (null == sessionFactory)
        {
            sessionFactory = springContext.getBean(ReloadableSessionFactoryBean.class);
        }
    }

    /**
     * Расширенный метод модификации метаинформации.<br>
     * Модификация происходит в рамках транзакции с захвачанной исключительной блокировкой на метаинформацию.<br>
     * При закрытии транзакции сбрасываются признаки эксклюзивности транзакции.
     *
     * @param modificationsType
     *            тип модификации {@link Type}
     */
    private void modify(Type modificationsType)
    {
        try
        {
            doModify(modificationsType);
        }
        catch (Exception e)
        {
            throw Throwables.propagate(e);
        }
    }

    /**
     * Регистрация синхронизации, обеспечивающей корректное завершение эксклюзивной транзакции, включающей в себя изменение метаинформации.<br>
     * <p/>
     * Перед завершением транзакции при необходимости перезагружает фабрику сессий, после коммита обновляет версию
     * метаинформации и сбрасывает кэши, после завершения сбрасывает признаки эксклюзивной транзакции.
     *
     * @param tx управляемая транзакция
     */
    private void registerExclusiveSync(Transaction tx)
            throws RollbackException, SystemException
    {
        // The reload on other nodes is registered on every call while the flag is set, separately
        // from the one-time JTA synchronization below.
        if (sessionFactoryReload)
        {
            registerAfterCompetionReload();
        }

        if (syncRegistered.get())
        {
            return;
        }

        tx.registerSynchronization(new Synchronization()
        {

            @Override
            public void afterCompletion(int status)
            {
                // Resetting the exclusive state under the lock keeps it consistent with
                // waitExclusiveLock and lets a waiting thread be signalled.
                lock.lock();
                try
                {
                    // Version update, event and cache reset happen only on commit; after a
                    // rollback only the exclusive state is reset.
                    if (Status.STATUS_COMMITTED == status)
                    {
                        metainfoService.updateVersion();
                        eventPublisher.publishEvent(new MetainfoModificationEvent());
                        pageMetaInfoContentProvider.resetCache();//Сбросим все кэши, связанные с метаинформацией
                    }
                }
                finally
                {
                    LOG.debug("Unregister exclusive tx: {}", exclusiveTransaction);

                    exclusiveTransaction = null;
                    sessionFactoryReload = false;
                    syncRegistered.set(false);

                    // Only one waiter is woken; any other waiters keep waiting until their
                    // timeout.
                    condition.signal();
                    lock.unlock();
                }
            }

            @Override
            public void beforeCompletion()
            {
                // The local reload runs before completion, so a failure here can still affect the
                // outcome of the transaction.
                if (sessionFactoryReload)
                {
                    sessionFactory.reload();
                }
            }

        });
        syncRegistered.set(true);
    }

    /**
     * Выбрасывает ошибку о параллельном изменении метаинформации.
     */
    private void throwError()
    {
        throw new FxException(messages.getMessage("reloadableSessionFactoryBean.concurrentRealoadError"));
    }

    /**
     * Ожидание эксклюзивной блокировки на метаинформацию.<br>
     * Выкидывает ошибку, если по прошествии {@value MetainfoModification#EXCLUSIVE_LOCK_TIMEOUT} мс.
     * эксклюзивная блокировка всё ещё захвачена другой транзакцией.
     *
     * @param tx
     *            Объект текущей транзакции
     * @throws InterruptedException
     *             Прерываение потока, с ожидающим блокировку(вследствие d Condition.await(long, TimeUnit))
     */
    private void waitExclusiveLock(Transaction tx)
            throws InterruptedException
    {
        // Waits once for at most 5000 ms; the lock is released while waiting, and the check is
        // repeated before an error is thrown.
        if (null != exclusiveTransaction && !exclusiveTransaction.equals(tx))
        {
            condition.await(EXCLUSIVE_LOCK_TIMEOUT, TimeUnit.MILLISECONDS);
            if (null != exclusiveTransaction && !exclusiveTransaction.equals(tx))
            {
                LOG.debug("Exclusive tx: {}, current tx: {}", exclusiveTransaction, tx);
                throwError();
            }
        }
    }
}

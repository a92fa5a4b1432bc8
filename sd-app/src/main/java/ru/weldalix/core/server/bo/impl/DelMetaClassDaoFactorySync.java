/*
 * Removes a deleted metaclass from the DAO factory index. Without an active JTA transaction it is
 * removed at once. Otherwise removal waits until the transaction commits, so a rollback leaves the
 * mapping in place.
 */
package ru.weldalix.core.server.bo.impl;

import javax.inject.Inject;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.metainfo.server.AfterMetaClassDeleteEvent;

/**
 * Подписчик на событие после удаления метакласса.
 * <p>
 * Если транзакции нет - вызывается doDelete напрямую. Если транзакция есть - выполняется
 * в {@link Synchronization#afterCompletion} после успешной фиксации.
 */
@Component
public class DelMetaClassDaoFactorySync implements ApplicationListener<AfterMetaClassDeleteEvent>
{
    @Inject
    private DaoFactoryImpl daoFactory;
    @Inject
    private TransactionManager txManager;

    @Override
    public void onApplicationEvent(final AfterMetaClassDeleteEvent event)
    {
        try
        {
            Transaction tx = txManager.getTransaction();
            if (null == tx)
            {
                doDelete(event);
            }
            else
            {
                // The removal runs after completion only when the status is committed; any other
                // status, such as rolled back, does nothing.
                tx.registerSynchronization(new Synchronization()
                {
                    @Override
                    public void beforeCompletion()
                    {
                    }

                    @Override
                    public void afterCompletion(int status)
                    {
                        if (Status.STATUS_COMMITTED == status)
                        {
                            doDelete(event);
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            // The JTA calls throw checked exceptions, which are wrapped in FxException because
            // onApplicationEvent cannot declare them.
            throw new FxException(e);
        }
    }

    private void doDelete(AfterMetaClassDeleteEvent event)
    {
        // Only this FQN's entry goes; subclass bindings stay.
        daoFactory.reset(event.getClassFqn());
    }
}

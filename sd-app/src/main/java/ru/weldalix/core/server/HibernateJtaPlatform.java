/*
 * Supplies Hibernate's JTA platform with the transaction manager and user transaction returned by
 * TransactionalConfiguration's static methods; Hibernate obtains both through the two locate
 * overrides.
 */
package ru.weldalix.core.server;

import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

import org.hibernate.engine.transaction.jta.platform.internal.AbstractJtaPlatform;

/**
 * JTA-платформа для Hibernate, берущая менеджер транзакций из {@link TransactionalConfiguration}
 */
public class HibernateJtaPlatform extends AbstractJtaPlatform
{
    @Override
    protected TransactionManager locateTransactionManager()
    {
        return TransactionalConfiguration.transactionManager();
    }

    @Override
    protected UserTransaction locateUserTransaction()
    {
        return TransactionalConfiguration.userTransaction();
    }
}

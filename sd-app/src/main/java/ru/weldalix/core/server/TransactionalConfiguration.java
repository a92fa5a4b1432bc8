/*
 * Spring configuration that exposes the Arjuna JTA transaction manager and user transaction as
 * beans. It wraps both in Spring's JtaTransactionManager, named "txManager". On context shutdown
 * it stops the transaction reaper, disables the transaction system and shuts down the object
 * store, in that order.
 */
package ru.weldalix.core.server;

import com.arjuna.ats.arjuna.coordinator.TransactionReaper;
import com.arjuna.ats.arjuna.coordinator.TxControl;
import com.arjuna.ats.arjuna.objectstore.StoreManager;

import javax.annotation.PreDestroy;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.jta.JtaTransactionManager;

@Configuration
public class TransactionalConfiguration
{
    private static final Logger LOG = LoggerFactory.getLogger(TransactionalConfiguration.class);

    /**
     * Возвращает TransactionManager
     */
    public static TransactionManager transactionManager()
    {
        // The default timeout is set on every call, just before the manager is obtained.
        TxControl.setDefaultTimeout(0); //таймаут транзакций по умолчанию - 0
        return com.arjuna.ats.jta.TransactionManager.transactionManager();
    }

    public static UserTransaction userTransaction()
    {
        return com.arjuna.ats.jta.UserTransaction.userTransaction();
    }

    @PreDestroy
    public void destroy()
    {
        LOG.debug("Stopping JTA");
        // The reaper is stopped first. Transactions are then disabled and the store is shut down
        // last, once nothing can start new work.
        TransactionReaper.terminate(true);
        TxControl.disable(true);
        StoreManager.shutdown();
    }

    @Bean(name = "jtaTxManager")
    public TransactionManager getJtaTxManager()
    {
        return transactionManager();
    }

    @Bean(name = "jtaUserTransaction")
    public UserTransaction getJtaUserTransaction()
    {
        return userTransaction();
    }

    /**
     * Возвращает JtaTransactionManager
     */
    @Bean(name = "txManager")
    public JtaTransactionManager getTxManager()
    {
        // These calls go through this class's bean methods, which within a @Configuration class
        // return the container's "jtaUserTransaction" and "jtaTxManager" beans.
        UserTransaction userTransaction = getJtaUserTransaction();
        TransactionManager transactionManager = getJtaTxManager();
        return new JtaTransactionManager(userTransaction, transactionManager);
    }
}

/*
 * Runs SQL through a JdbcTemplate, wrapping each call in its own new transaction regardless of any
 * transaction the caller already holds. The template is built from the injected DataSource in
 * afterPropertiesSet, so the public methods work only after the bean is initialised; each of them
 * logs the SQL at debug level and hands a callback to executeTransaction.
 */
package ru.weldalix.core.server;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.annotation.DependsOn;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Вспомогательный класс для выполнения запросов через jdbc template, каждый в новой транзакции
 *
 */
@Component(value = "jdbcTemplateHelper")
@DependsOn(value = "dataSource")
public class JdbcTemplateHelper implements InitializingBean
{
    private static final Logger logger = LoggerFactory.getLogger(JdbcTemplateHelper.class);
    private static final String LOG_PREFIX = "JdbcTemplate: ";

    @Inject
    DataSource dataSource;

    @Inject
    PlatformTransactionManager transactionManager;

    /**
     * Null until afterPropertiesSet runs; every execute and update dereferences it inside the
     * transaction callback.
     */
    private JdbcTemplate jdbcTemplate;

    /*
     * Заполняем jdbcTemplate dataSource-ом
     */
    @Override
    @PostConstruct
    public void afterPropertiesSet() throws Exception
    {
        jdbcTemplate = new JdbcTemplate(dataSource);
    }

    /**
     * For statements with no result; the callback returns null only to satisfy
     * TransactionCallback.
     */
    public void execute(final String sqlQuery)
    {
        if(logger.isDebugEnabled())
        {
            logger.debug(LOG_PREFIX + sqlQuery);
        }
        executeTransaction(new TransactionCallback<Void>()
        {
            @Override
            public Void doInTransaction(TransactionStatus status)
            {
                jdbcTemplate.execute(sqlQuery);
                return null;
            }
        });
    }

    /**
     * Returns whatever the statement callback produces, passed back unchanged through
     * TransactionTemplate.execute.
     */
    public <T> T execute(final String sqlQuery, final PreparedStatementCallback<T> preparedStatementCallback)
    {
        if(logger.isDebugEnabled())
        {
            logger.debug(LOG_PREFIX + sqlQuery);
        }
        return executeTransaction(new TransactionCallback<T>()
        {
            @Override
            public T doInTransaction(TransactionStatus status)
            {
                return jdbcTemplate.execute(sqlQuery, preparedStatementCallback);
            }
        });
    }

    public void update(final String sqlQuery, final PreparedStatementSetter preparedStatementSetter)
    {
        if(logger.isDebugEnabled())
        {
            logger.debug(LOG_PREFIX + sqlQuery);
        }
        executeTransaction(new TransactionCallback<Void>()
        {
            @Override
            public Void doInTransaction(TransactionStatus status)
            {
                jdbcTemplate.update(sqlQuery, preparedStatementSetter);
                return null;
            }
        });
    }

    /**
     * A fresh TransactionTemplate per call with REQUIRES_NEW suspends any surrounding transaction,
     * so this work commits or rolls back on its own. A runtime exception from the callback rolls
     * back only this statement, and a later rollback of the caller's transaction does not undo it.
     */
    private <T> T executeTransaction(TransactionCallback<T> callback)
    {
        TransactionTemplate tt = new TransactionTemplate(transactionManager);
        tt.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRES_NEW);
        return tt.execute(callback);
    }
}

package ru.weldalix.core.server.jta.ds;

import javax.inject.Inject;
import javax.inject.Named;
import javax.sql.DataSource;
import javax.transaction.TransactionManager;

import org.springframework.beans.factory.annotation.Value;

import ru.weldalix.core.server.EncryptedValueProvider;

/**
 * Базовая фабрика для создания DataSource'ов с пулом соединений. Параметры подключения берутся из настроек.
 */
public abstract class AbstractPooledDataSourceFactory implements IJTADataSourceFactory {

    /** Драйвер к БД */
    @Value("${db.driver}")
    protected String dbDriver;
    /** URL БД */
    @Value("${db.url}")
    protected String dbURL;
    /** Имя пользовалетя БД */
    @Value("${db.user}")
    protected String dbUser;
    /** Пароль пользователя БД */
    @Inject
    @Named("dbPasswordProvider")
    protected EncryptedValueProvider dbPasswd;
    /** Максимальное количество активных подключенийк БД */
    @Value("${db.max_active_connections}")
    protected Integer dbMaxActive;
    /** Максимальное время ожидания подключения к БД */
    @Value("${db.max_time_waiting_connection}")
    protected Integer dbMaxWaitTime;
    /** Начальные попытки соединения с БД - без ограничения */
    @Value("${db.c3p0_unlimited_startup}")
    protected Boolean dbC3p0UnlimitedRetryAttempts;

    /**
     * The transaction manager that createJTADataSource implementations hand to the data source
     * they build, so its connections enlist in JTA transactions.
     */
    @Inject
    protected TransactionManager jtaTxManager;

    /**
     * Создает DataSource с пулом соединений
     *
     * @return созданный DataSource
     */
    protected abstract DataSource createPooledDataSource();
}

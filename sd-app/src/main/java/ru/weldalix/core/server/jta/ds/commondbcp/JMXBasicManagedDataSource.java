/*
 * A dbcp managed pool configured from the db.* settings in its constructor, which also registers a
 * DataSourceStatistic MBean for it under a fixed JMX name. Connections from getConnection are
 * wrapped in ConnectionWrapper and join the current JTA transaction, while
 * getNonTransactionalConnection draws from the same pool but ignores any transaction. The inner
 * TransactionalManagedDataSource comes from the createDataSourceInstance override, and close shuts
 * the pool and unregisters the MBean.
 */
package ru.weldalix.core.server.jta.ds.commondbcp;

import com.mchange.v1.util.ClosableResource;

import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.transaction.TransactionManager;

import org.apache.commons.dbcp.managed.BasicManagedDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.ConnectionWrapper;
import ru.weldalix.core.server.EncryptedValueProvider;
import ru.weldalix.core.server.jta.managed.local.TransactionalDataSource;

/**
 * DataSource с пулом dbcp, публикующий статистику подключений через JMX
 *
 */
@Component
public class JMXBasicManagedDataSource extends BasicManagedDataSource implements ClosableResource,
		TransactionalDataSource
{
	/**
	 * Log entries from this class appear under the DbcpJtaDataSourceFactory logger name.
	 */
	public static final Logger LOG = LoggerFactory.getLogger(DbcpJtaDataSourceFactory.class);

	TransactionalManagedDataSource transactionalDataSource;
	/**
	 * Null only if building the ObjectName failed; if registration itself failed, close still
	 * tries to unregister and logs that error.
	 */
	private ObjectName statName;

	@Inject
	public JMXBasicManagedDataSource(DataSourceStatistic basicManagedDataSourceStatistic, TransactionManager transactionManager, @Value("${db.driver}") String dbDriver, @Value("${db.url}") String dbURL, @Value("${db.user}") String dbUser, @Named("dbPasswordProvider") EncryptedValueProvider dbPasswd,
			@Value("${db.max_active_connections}") Integer dbMaxActive, @Value("${db.max_time_waiting_connection}") Integer dbMaxWaitTime)
	{
		setTransactionManager(transactionManager);
		setDriverClassName(dbDriver);
		setUrl(dbURL);
		setUsername(dbUser);
		setPassword(dbPasswd.get());
		setMaxActive(dbMaxActive);
		setDefaultAutoCommit(true);
		setAccessToUnderlyingConnectionAllowed(true);
		setMaxWait(dbMaxWaitTime);

		try
		{
			basicManagedDataSourceStatistic.setDelegate(this);
			// With a fixed name, a second instance in the same JVM fails to register and that
			// failure is only logged.
			statName = new ObjectName("org.apache.dbcp:type=DataSourceStatistic");
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
			mbs.registerMBean(basicManagedDataSourceStatistic, statName);
		}
		catch (Exception e)
		{
			// Registration failure does not stop construction; the pool works, only without JMX
			// statistics.
			LOG.error("mbean not registred: " + e.getMessage(), e);
		}

	}

	@Override
	public void close() throws SQLException
	{
		// The pool is closed first, so an unregistration error cannot keep it open.
		super.close();
		if (null == statName)
			return;

		try
		{
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
			mbs.unregisterMBean(statName);
		}
		catch (Exception e)
		{
			LOG.error(e.getMessage(), e);
		}

	}

	@Override
	public Connection getConnection() throws SQLException
	{
		return new ConnectionWrapper(super.getConnection());
	}

	// реализация для TransactionalDataSource
	@Override
	public Connection getNonTransactionalConnection() throws SQLException
	{
		// createDataSource (synchronized) при первом обращении создает пул и transactionalDataSource
		// и возвращает его, поэтому поле не читается до создания и без синхронизации.
		return ((TransactionalManagedDataSource)createDataSource()).getNonTransactionalConnection();
	}

	@Override
	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Called by dbcp's createDataSource once the pool exists; putting the subclass into dataSource
	 * is what lets getNonTransactionalConnection cast the result.
	 */
	@Override
	protected void createDataSourceInstance() throws SQLException
	{
		//для транзакций
		transactionalDataSource = new TransactionalManagedDataSource(connectionPool, getTransactionRegistry());
		// Copies the outer settings onto the inner data source, a separate object that would
		// otherwise keep its own values.
		transactionalDataSource.setAccessToUnderlyingConnectionAllowed(isAccessToUnderlyingConnectionAllowed());
		transactionalDataSource.setLogWriter(logWriter);
		dataSource = transactionalDataSource;
	}

}

package ru.weldalix.core.server.jta.ds.c3p0;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.jta.ds.AbstractPooledDataSourceFactory;
import ru.weldalix.core.server.jta.managed.local.ManagedDataSource;
import ru.weldalix.core.server.jta.managed.local.TransactionalDataSource;

/**
 * Фабрика для создания DataSource'ов использующих c3p0 as pool.
 */
@Component("c3p0Factory")
public class C3P0DataSourceFactory extends AbstractPooledDataSourceFactory
{
	/**	Интервал опроса IP сервера базы данных, в миллисекундах. 
	 *  При изменении IP пул соединений будет перезапущен.
	 *  Параметр в файле настройки: db.check.ip.timeout, миллисекунды
	 */
	@Value("${db.check.ip.timeout}")
	private Integer checkDbIpTimeout;

	@Override
	public TransactionalDataSource createJTADataSource()
	{
		TransactionalDataSource ds = new ManagedDataSource(createPooledDataSource(), jtaTxManager);

		return ds;
	}

	@Override
	protected DataSource createPooledDataSource()
	{
		ComboPooledDataSource ds = new ComboPooledDataSource();

		try
		{
			ds.setDriverClass(dbDriver);
		}
		catch (PropertyVetoException e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
		
		//при старте приложения продолжаем попытки открыть соединение с БД даже если БД недоступна изначально
		if (dbC3p0UnlimitedRetryAttempts)
		{
		    // -1 makes c3p0 retry acquiring connections indefinitely, and timeout 0 makes checkout
		    // wait indefinitely, so startup survives a database that is not yet reachable.
		    ds.setAcquireRetryAttempts(-1);
		    ds.setCheckoutTimeout(0);
		}
		else
		{
		    // Otherwise a checkout waits at most dbMaxWaitTime milliseconds.
		    ds.setCheckoutTimeout(dbMaxWaitTime); // in millis
		}

		ds.setUser(dbUser);
		ds.setPassword(dbPasswd.get());
		ds.setJdbcUrl(dbURL);
		ds.setMaxPoolSize(dbMaxActive);
		
		// Missing or intervals shorter than 5000 ms fall back to 30000 ms, so the host is not
		// resolved too often.
		if (checkDbIpTimeout == null || checkDbIpTimeout < 5000)
		    checkDbIpTimeout = 30000;

		//запускаем поток проверки ip сервера, на котором находится БД
		new C3P0DbIpWatcher(ds, checkDbIpTimeout);

		return ds;
	}
}

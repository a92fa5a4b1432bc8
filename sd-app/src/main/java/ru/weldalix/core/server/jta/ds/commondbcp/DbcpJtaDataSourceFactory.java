/*
 * Serves as the dbcp pool choice: its bean name "dbcpFactory" is pool type "dbcp" plus
 * FACTORY_SUFFIX. Rather than building a pool, both methods fetch the Spring bean
 * JMXBasicManagedDataSource, which already handles JTA; with its default singleton scope every
 * call returns one shared pool.
 */
package ru.weldalix.core.server.jta.ds.commondbcp;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.jta.ds.AbstractPooledDataSourceFactory;
import ru.weldalix.core.server.jta.managed.local.TransactionalDataSource;

/**
 * Фабрика для создания DataSource'ов использующих dbcp as pool.
 */
@Component("dbcpFactory")
public class DbcpJtaDataSourceFactory extends AbstractPooledDataSourceFactory
{
	@Inject
	SpringContext springContext;
	
	@Override
	public TransactionalDataSource createJTADataSource()
	{
		TransactionalDataSource ds = createPooledDataSource();
		
		return ds;
	}

	@Override
	public TransactionalDataSource createPooledDataSource()
	{
		return springContext.getBean("JMXBasicManagedDataSource" ,TransactionalDataSource .class);
	}

}

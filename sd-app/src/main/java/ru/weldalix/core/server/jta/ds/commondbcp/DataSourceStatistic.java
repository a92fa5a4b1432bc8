/*
 * Exposes a dbcp BasicManagedDataSource's driver, URL and connection counts as a JMX MBean, and
 * lets its active-connection limit change at runtime. Every other method reads or writes the
 * delegate, so setDelegate must run first; JMXBasicManagedDataSource calls it in its constructor.
 */
package ru.weldalix.core.server.jta.ds.commondbcp;

import org.apache.commons.dbcp.managed.BasicManagedDataSource;
import org.springframework.stereotype.Component;

@Component
public class DataSourceStatistic implements DataSourceStatisticMBean
{
	private BasicManagedDataSource delegate;

	@Override
	public String getDriverClassName()
	{
		return delegate.getDriverClassName();
	}

	@Override
	public int getMaxActive()
	{
		return delegate.getMaxActive();
	}

	@Override
	public int getNumActive()
	{
		return delegate.getNumActive();
	}

	@Override
	public int getNumIdle()
	{
		return delegate.getNumIdle();
	}

	@Override
	public String getUrl()
	{
		return delegate.getUrl();
	}

	public void setDelegate(BasicManagedDataSource delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public void setMaxActive(int maxCount)
	{
		delegate.setMaxActive(maxCount);
	}
}

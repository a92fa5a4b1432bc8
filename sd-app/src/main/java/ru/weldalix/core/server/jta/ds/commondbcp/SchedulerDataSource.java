/*
 * Wraps the bean named dataSource for scheduler use, adding a suspend switch and a per-connection
 * timeout. While suspended, both getConnection variants throw SQLException instead of borrowing;
 * resume lets them borrow again, and connections already handed out are untouched. Each returned
 * connection is wrapped in ConnectionWithTimeoutWrapper with timeout_sec, 15 by default. Every
 * other DataSource method passes straight through to the wrapped source.
 */
package ru.weldalix.core.server.jta.ds.commondbcp;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Named;
import javax.sql.DataSource;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.ConnectionWithTimeoutWrapper;
import ru.weldalix.core.server.jta.ds.SuspendableDataSource;

@Component("schedulerDataSource")
public class SchedulerDataSource implements DataSource, SuspendableDataSource
{
	private static final String DISABLED_MESSAGE = "DataSource has been disabled for a scheduler's maintenance purpose.";
	@Inject
	@Named("dataSource")
	private DataSource dataSource;

	/**
	 * Volatile so a suspend from one thread is seen by threads requesting connections.
	 */
	private volatile boolean datasourceSuspended = false;

	/**
	 * Read when a connection is wrapped, so setTimeout changes only connections obtained
	 * afterwards.
	 */
	private int timeout_sec = 15;

	@Override
	public Connection getConnection() throws SQLException
	{
		// The check runs before borrowing, so a suspend landing just after it still lets this one
		// connection through.
		if (datasourceSuspended)
			throw new SQLException(DISABLED_MESSAGE);

		return new ConnectionWithTimeoutWrapper(dataSource.getConnection(), timeout_sec);
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException
	{
		if (datasourceSuspended)
			throw new SQLException(DISABLED_MESSAGE);

		return new ConnectionWithTimeoutWrapper(dataSource.getConnection(username, password), timeout_sec);
	}

	@Override
	public int getLoginTimeout() throws SQLException
	{

		return dataSource.getLoginTimeout();
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException
	{

		return dataSource.getLogWriter();
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{

		return dataSource.getParentLogger();
	}

	public int getTimeout()
	{
		return timeout_sec;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return dataSource.isWrapperFor(iface);
	}

	@Override
	public void resume()
	{
		datasourceSuspended = false;
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException
	{
		dataSource.setLoginTimeout(seconds);
	}

	@Override
	public void setLogWriter(PrintWriter out) throws SQLException
	{
		dataSource.setLogWriter(out);
	}

	public void setTimeout(int timeout_sec)
	{
		this.timeout_sec = timeout_sec;
	}

	@Override
	public void suspend()
	{
		datasourceSuspended = true;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Unwrapping sees through to the wrapped source, not to this class.
		return dataSource.unwrap(iface);
	}

	protected DataSource getDataSource()
	{
		return dataSource;
	}

	/**
	 * Replaces the injected source; later getConnection calls borrow from the new one.
	 */
	protected void setDataSource(DataSource dataSource)
	{
		this.dataSource = dataSource;
	}
}

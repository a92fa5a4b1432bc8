/*
 * Adds to dbcp's ManagedDataSource a way to get connections that ignore JTA.
 * getNonTransactionalConnection wraps a pooled connection with a registry that never reports an
 * active transaction, so that connection is never enlisted even while a transaction is running.
 */
package ru.weldalix.core.server.jta.ds.commondbcp;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import org.apache.commons.dbcp.managed.ManagedConnection;
import org.apache.commons.dbcp.managed.ManagedDataSource;
import org.apache.commons.dbcp.managed.TransactionContext;
import org.apache.commons.dbcp.managed.TransactionRegistry;
import org.apache.commons.pool.impl.GenericObjectPool;

import ru.weldalix.core.server.jta.managed.local.TransactionalDataSource;

/**
 * Для JTA DataSource
 *
 */
public class TransactionalManagedDataSource extends ManagedDataSource implements TransactionalDataSource
{
	/**
	 * Shared by all instances; since getActiveTransactionContext always returns null, a
	 * ManagedConnection built with it never finds a transaction to join.
	 */
	private static TransactionRegistry emptyTransactionRegistry = new TransactionRegistry(null)
	{
		@Override
		public TransactionContext getActiveTransactionContext() throws SQLException
		{
			return null;
		}
	};

	public TransactionalManagedDataSource(GenericObjectPool connectionPool, TransactionRegistry transactionRegistry)
	{
		super(connectionPool, transactionRegistry);
	}

	@Override
	public Connection getNonTransactionalConnection() throws SQLException
	{
		// Uses the same _pool as transactional connections, so both kinds count against one pool
		// limit.
		return new ManagedConnection(_pool, emptyTransactionRegistry, isAccessToUnderlyingConnectionAllowed());
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		// disabled
		throw new SQLFeatureNotSupportedException();
	}
}

package ru.weldalix.core.server.hibernate.hbm2ddl;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.apache.commons.dbcp.DelegatingConnection;

import ru.weldalix.core.server.ConnectionWrapper;

/**
 * Обёртка над метаданными - время от времени, когда таблицы не меняются, и,
 * если нет вероятности что какого-либо то изменится, можно создавать обёртку
 * над метаданными, которая даст необходимые данные не дёргая БД, а собрав все
 * подряд заранее.
 */
public class CachedMetaDataConnection extends ConnectionWrapper
{
	private DatabaseMetaData metaData;

	public CachedMetaDataConnection(Connection connection) throws SQLException
	{
		super(connection);
		clearCache();
	}

	/**
	 * Replaces the wrapper with an empty one, so the next metadata call reloads from the database.
	 */
	public void clearCache() throws SQLException
	{
		// The wrapped connection must be a DBCP DelegatingConnection, otherwise the cast throws
		// ClassCastException.
		metaData = new CachedDatabaseMetaData((DelegatingConnection) connection);
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException
	{
		return metaData;
	}

}

// Stand-in for the Pentaho Reporting class ConnectionProvider: opens the JDBC connections of SQL data
// sources.
package org.pentaho.reporting.engine.classic.core.modules.misc.datafactory.sql;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Открывает соединения JDBC для источников данных SQL.
 */
public interface ConnectionProvider
{
    Connection createConnection() throws SQLException;
}

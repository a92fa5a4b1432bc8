package ru.weldalix.core.server.jta.managed.local;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * A DataSource that can also hand out connections outside the current transaction.
 */
public interface TransactionalDataSource extends DataSource
{
    
    /**
     * Redeclared to mark it as the transaction-aware counterpart of getNonTransactionalConnection.
     */
    @Override
    Connection getConnection() throws SQLException;
    
    /**Get a connection from this <code>TransactionalDataSource</code> which is not enclosed within
     * the current <code>Transaction</code> .
     * 
     * @return A connection outside of the current transaction
     * @throws SQLException For errors acquiring connection
     */
    Connection getNonTransactionalConnection()
            throws SQLException;

}

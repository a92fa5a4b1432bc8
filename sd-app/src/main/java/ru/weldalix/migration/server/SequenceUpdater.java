/*
 * Moves the object id generator on SQL Server from sequence tables to a native sequence when the
 * SQL Server 2012 dialect is in use. updateSequence checks the database kind and the dialect, then
 * whether the objectid_sequence and hibernate_sequence tables and the native sequence exist. If
 * migration is needed, it reads the current next_val, drops both tables and creates the sequence
 * starting at that value, all in a new transaction. dataSource and hibernateProperties must be set
 * before the call.
 */
package ru.weldalix.migration.server;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.inject.Inject;
import javax.sql.DataSource;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.SQLServer2012Dialect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.hibernate.DDLTool;

public class SequenceUpdater
{
    private static final Logger LOG = LoggerFactory.getLogger(SequenceUpdater.class);
    private static final String SEQUENCE_NAME = "objectid_sequence";    
    private static final String HIBERNATE_SEQUENCE_NAME = "hibernate_sequence";

    /**
     * Passed to Hibernate's Dialect lookup. The getter creates an empty Properties on first
     * access, but updateSequence reads the field directly.
     */
    private Properties hibernateProperties;
    private DataSource dataSource;
    private DDLTool ddlTool;
    
    /**
     * This field is injected, so the bean must be created by the container for updateSequence to
     * run its transaction.
     */
    @Inject
    PlatformTransactionManager txManager;

    public DataSource getDataSource()
    {
        return dataSource;
    }

    public Properties getHibernateProperties()
    {
        if (hibernateProperties == null)
            hibernateProperties = new Properties();
        return hibernateProperties;
    }
    
    public void setDataSource(DataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    public void setHibernateProperties(Properties hibernateProperties)
    {
        this.hibernateProperties = hibernateProperties;
    }

    public void updateSequence() throws SQLException
    {        
        if (!DDLTool.isMSSQL())
            return;
        
        Dialect dialect = Dialect.getDialect(hibernateProperties);        
        if (!(dialect instanceof SQLServer2012Dialect))
            return;
        
        ddlTool = new DDLTool(dataSource.getConnection());
        
        // Skips only when both tables are gone and the native sequence exists, which means the
        // transition is already done. Any other combination goes on to migrate.
        if (!ddlTool.tableExists(DDLTool.getSchema(),SEQUENCE_NAME) && !ddlTool.tableExists(DDLTool.getSchema(),HIBERNATE_SEQUENCE_NAME) && isSequenceExists())
            return;
        
        LOG.info("MSSQL-2008 -> MSSQL-2012 transition detected ...");
        
        TransactionTemplate tt = new TransactionTemplate(txManager);
        // REQUIRES_NEW runs the read, the drops and the create in a transaction of their own,
        // independent of any transaction the caller has open.
        tt.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        tt.execute(new TransactionCallback<Void>()
        {
            @Override
            public Void doInTransaction(TransactionStatus status)
            {
                try
                {
                    long nextVal = getNextVal();
                    updateSchema(nextVal);
                }
                catch (SQLException e)
                {
                    // FxException is unchecked here, since doInTransaction declares no checked
                    // exceptions. Throwing it makes TransactionTemplate roll back, and the
                    // exception reaches the caller of updateSequence.
                    throw new FxException("Updating sequence failed!", e);
                }
                return null;
            }
        });
        
        LOG.info("Updating sequence success.");
    }
    
    private long getNextVal() throws SQLException
    {
        LOG.info("Get 'next_val' from table 'objectid_sequence' ...");

        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        long nextVal = jdbc.queryForObject("SELECT next_val FROM objectid_sequence", Long.class);
        
        LOG.info("next_val = " + nextVal);
        
        return nextVal;        
    }
    
    private void updateSchema(long nextVal) throws SQLException
    {
        // DataSourceUtils returns the connection bound to the current transaction when one is
        // bound for this DataSource, so the DDL can share the REQUIRES_NEW transaction.
        DDLTool txDdlTool = new DDLTool(DataSourceUtils.getConnection(dataSource));

        LOG.info("Drop table 'objectid_sequence' ...");
        txDdlTool.dropTable(DDLTool.getSchema(),SEQUENCE_NAME);

        LOG.info("Drop table 'hibernate_sequence' ...");
        txDdlTool.dropTable(DDLTool.getSchema(),HIBERNATE_SEQUENCE_NAME);

        LOG.info("Create sequence 'objectid_sequence' ...");
        // Example: next_val 5000 gives CREATE SEQUENCE dbo.objectid_sequence AS INT NO MINVALUE NO
        // MAXVALUE INCREMENT BY 100 START WITH 5000. New ids then continue from where the table
        // left off, in steps of 100.
        txDdlTool.executeUpdate("CREATE SEQUENCE dbo." + SEQUENCE_NAME + " AS INT NO MINVALUE NO MAXVALUE INCREMENT BY 100 START WITH " + nextVal);
    }
    
    private boolean isSequenceExists() throws SQLException
    {
        String query = "SELECT COUNT(*) FROM sys.sequences WHERE name = 'objectid_sequence'";
        
        try (Statement stmt = dataSource.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(query)) 
        {
            // COUNT(*) without grouping always yields one row, and a count above zero means a
            // sequence named objectid_sequence exists.
            if (rs.next())
                return rs.getLong(1) > 0L;
        }
            
        return false;
    }

}

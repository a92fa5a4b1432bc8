/*
 * Reads import records from Cassandra by running the configured query and returning its rows one
 * at a time. prepareDataSource builds a cluster from the connection's host, credentials, port and
 * optional SSL, connects to the keyspace and executes the query. hasNext and nextInt then walk the
 * driver's result set, which advances itself, so prepareNext does nothing. Columns are addressed
 * by position, and stop closes the session and then the cluster.
 */
package ru.weldalix.advimport.server.engine.datasource;

import com.datastax.driver.core.CassandraColumnHelper;
import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.DataType;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.shared.config.datasource.CassandraDataSource;
import ru.weldalix.advimport.shared.config.datasource.Column;
import ru.weldalix.advimport.shared.connect.CassandraConnection;

/**
 * Провайдер, читающий данные из кассандры
 */
@Component("CassandraDataSourceProvider")
@Scope(value = "prototype")
public class CassandraDataSourceProviderBean
        extends ConnectionDataSourceProvider<CassandraDataSource, Row, CassandraConnection>
{
    /**
     * Вернуть значение поля по номеру
     */
    static class ByNumberSQLColumnResolver implements AbstractDataSourceProvider.ColumnResolver<Row>
    {
        private final int number;
        protected final String columnName;
        protected final String defaultValue;

        public ByNumberSQLColumnResolver(String columnName, int number, String defaultValue)
        {
            this.columnName = columnName;
            this.defaultValue = defaultValue;
            this.number = number;
        }

        @Override
        public String getColumnName()
        {
            return columnName;
        }

        @Override
        public Object getValue(Row from)
        {
            // The raw bytes at the column position are converted using the column's declared type;
            // a null result falls back to the default value.
            Object value = getValueInt(from);
            return value == null ? defaultValue : value;
        }

        protected Object getValueInt(Row row)
        {
            ByteBuffer buff = row.getBytesUnsafe(number);
            DataType type = row.getColumnDefinitions().getType(number);
            return CassandraColumnHelper.getRowRawValue(buff, type);
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(CassandraDataSourceProviderBean.class);

    private Cluster cluster;
    private Session session;
    private ResultSet rs = null;

    @Override
    public boolean hasNext()
    {
        // Asks the driver's result set whether rows remain; start must have run, since rs is null
        // before it.
        return !rs.isExhausted();
    }

    @Override
    public void stop()
    {
        // The session is closed before the cluster that created it.
        session.close();
        cluster.close();
    }

    @Override
    protected void afterInit()
    {

    }

    @Override
    protected AbstractDataSourceProvider.ColumnResolver<Row> createResolver(Column column)
    {
        // The source key must be an integer column position; otherwise the error is logged and
        // null is returned instead of a resolver.
        String defValue = getContext().evaluate(column.getDefaultValue());
        String srcKey = getContext().evaluate(column.getSrcKey());
        try
        {
            Integer colNumber = Integer.valueOf(srcKey);
            return new ByNumberSQLColumnResolver(column.getName(), colNumber, defValue);
        }
        catch (NumberFormatException ex)
        {
            LOG.error("Error in column number in advimport configuration", ex);
            return null;
        }
    }

    @Override
    protected CassandraConnection getConnection()
    {
        // Takes the connection straight from the configuration and casts it to the Cassandra type.
        return (CassandraConnection)getConfig().getConnection();
    }

    @Override
    protected Row nextInt()
    {
        // rs.one() returns the current row and moves the cursor forward.
        return rs.one();
    }

    @Override
    protected void prepareDataSource()
    {
        final CassandraConnection conn = getConnection();
        Cluster.Builder b = Cluster.builder()
                // Точка подключения
                .addContactPoint(conn.getHost())
                // Пользователь/пароль
                .withCredentials(conn.getUsername(), conn.getPassword())
                // Порт
                .withPort(conn.getPort());
        if (conn.isSsl())
            b.withSSL();
        cluster = b.build();
        // Подключаемся к keyspace
        session = cluster.connect(conn.getKeyspace());
        // Запрос
        rs = session.execute(getConfig().getQuery());

    }

    @Override
    protected void prepareNext()
    {
        // nothing
    }
}

/*
 * Feeds an import run with the records of a single query result. afterInit registers one usage on
 * the connection manager and runs the configured query through contextUtils, and stop takes that
 * usage back. Each row is one record from the result, and each column reads one named field from
 * it as text.
 */
package ru.weldalix.monitoring.server.advimport.datasource;

import com.tibbo.aggregate.common.datatable.DataRecord;

import java.util.Iterator;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.datasource.AbstractDataSourceProvider;
import ru.weldalix.advimport.shared.config.datasource.Column;
import ru.weldalix.monitoring.server.MonitoringConnectionManager;
import ru.weldalix.monitoring.server.SDContextUtils;
import ru.weldalix.monitoring.shared.advimport.datasource.NNMQueryDataSource;

@Component("NNMQueryDataSourceProvider")
@Scope("prototype")
public class NNMQueryDataSourceProviderBean extends AbstractDataSourceProvider<NNMQueryDataSource, DataRecord>
{
    @Inject
    MonitoringConnectionManager connectionManager;
    @Inject
    SDContextUtils contextUtils;
    /**
     * Set only in afterInit; hasNext and nextInt depend on it being set.
     */
    private Iterator<DataRecord> iterator = null;

    @Override
    public boolean hasNext()
    {
        return iterator.hasNext();
    }

    @Override
    public void stop()
    {
        connectionManager.addUsageAndUpdate(-1L);
    }

    @Override
    protected void afterInit()
    {
        connectionManager.addUsageAndUpdate(1L);
        // The whole query runs once here, and rows are then served from its result in order.
        iterator = contextUtils.queryData(getConfig().getQuery()).iterator();
    }

    @Override
    protected ColumnResolver<DataRecord> createResolver(Column column)
    {
        // The column's source key is evaluated as an expression and then used as the field name in
        // every record.
        String srcKey = getContext().evaluate(column.getSrcKey());
        return new NNMQueryColumnResolver(column.getName(), srcKey);
    }

    @Override
    protected DataRecord nextInt()
    {
        return iterator.next();
    }

    @Override
    protected void prepareDataSource()
    {
        // не видимо нечего
    }

    @Override
    protected void prepareNext()
    {
        // не видимо нечего
    }

    class NNMQueryColumnResolver implements ColumnResolver<DataRecord>
    {
        private final String columnName;
        private final String srckey;

        public NNMQueryColumnResolver(String columnName, String srcKey)
        {
            this.columnName = columnName;
            this.srckey = srcKey;
        }

        @Override
        public String getColumnName()
        {
            return columnName;
        }

        @Override
        public String getValue(DataRecord ctx)
        {
            // Reads the field named by the evaluated key, converted to text.
            return ctx.getValueAsString(srckey);
        }
    }
}

// Stand-in for the Pentaho Reporting class CompoundDataFactory: the data factories of a report, asked in
// turn.
package org.pentaho.reporting.engine.classic.core;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * Набор источников данных отчёта; запрос выполняет первый источник, который его знает.
 */
public class CompoundDataFactory implements DataFactory
{
    private final List<DataFactory> factories = new ArrayList<DataFactory>();

    public void add(DataFactory factory)
    {
        factories.add(factory);
    }

    /**
     * Источник, который может выполнить запрос, или null.
     */
    public DataFactory getDataFactoryForQuery(String query)
    {
        for (DataFactory factory : factories)
        {
            if (factory.isQueryExecutable(query, null))
            {
                return factory;
            }
        }
        return null;
    }

    @Override
    public boolean isQueryExecutable(String query, DataRow parameters)
    {
        return getDataFactoryForQuery(query) != null;
    }

    @Override
    public TableModel queryData(String query, DataRow parameters) throws ReportDataFactoryException
    {
        DataFactory factory = getDataFactoryForQuery(query);
        if (factory == null)
        {
            throw new ReportDataFactoryException("No data factory knows the query " + query);
        }
        return factory.queryData(query, parameters);
    }
}

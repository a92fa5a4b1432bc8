// Stand-in for the Pentaho Reporting class DataFactory: runs the named queries of a report.
package org.pentaho.reporting.engine.classic.core;

import javax.swing.table.TableModel;

/**
 * Источник данных отчёта: выполняет именованные запросы.
 */
public interface DataFactory
{
    /**
     * This stub declares only these two methods, while Pentaho's DataFactory also declares close
     * and getQueryNames.
     */
    boolean isQueryExecutable(String query, DataRow parameters);

    TableModel queryData(String query, DataRow parameters) throws ReportDataFactoryException;
}

// Stand-in for the Pentaho Reporting class DataRow: named values of the current report state (parameters or
// the current data row).
package org.pentaho.reporting.engine.classic.core;

/**
 * Именованные значения: параметры отчёта или текущая строка данных.
 */
public interface DataRow
{
    Object get(String name);

    String[] getColumnNames();
}

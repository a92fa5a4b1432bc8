// Stand-in for the Pentaho Reporting class ReportEvent: tells report functions about a step of processing.
package org.pentaho.reporting.engine.classic.core.event;

import org.pentaho.reporting.engine.classic.core.DataRow;

/**
 * Событие обработки отчёта с текущей строкой данных.
 */
public class ReportEvent
{
    private final DataRow dataRow;

    /**
     * This stub holds only a data row, with no report state or event type, unlike Pentaho's
     * ReportEvent, which has both.
     */
    public ReportEvent(DataRow dataRow)
    {
        this.dataRow = dataRow;
    }

    public DataRow getDataRow()
    {
        return dataRow;
    }
}

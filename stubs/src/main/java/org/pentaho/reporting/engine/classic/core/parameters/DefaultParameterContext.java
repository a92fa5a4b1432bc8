// Stand-in for the Pentaho Reporting class DefaultParameterContext: what parameter defaults are computed
// against (the report, its data and its current values).
package org.pentaho.reporting.engine.classic.core.parameters;

import org.pentaho.reporting.engine.classic.core.DataFactory;
import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.engine.classic.core.util.ReportParameterValues;

/**
 * Контекст вычисления значений параметров отчёта.
 */
public class DefaultParameterContext
{
    private final MasterReport report;

    public DefaultParameterContext(MasterReport report) throws ReportProcessingException
    {
        if (report == null)
        {
            throw new ReportProcessingException("Report must not be null");
        }
        this.report = report;
    }

    public DataFactory getDataFactory()
    {
        return report.getDataFactory();
    }

    public ReportParameterValues getParameterValues()
    {
        return report.getParameterValues();
    }
}

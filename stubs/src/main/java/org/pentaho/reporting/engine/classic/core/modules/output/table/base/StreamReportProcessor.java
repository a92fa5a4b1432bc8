// Stand-in for the Pentaho Reporting class StreamReportProcessor: runs a report for a streamed table output
// (one continuous page).
package org.pentaho.reporting.engine.classic.core.modules.output.table.base;

import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.engine.classic.core.layout.output.AbstractReportProcessor;
import org.pentaho.reporting.engine.classic.core.layout.output.OutputProcessor;

/**
 * Выполнение отчёта для потокового табличного вывода.
 */
public class StreamReportProcessor extends AbstractReportProcessor
{
    public StreamReportProcessor(MasterReport report, OutputProcessor outputProcessor)
            throws ReportProcessingException
    {
        super(report, outputProcessor);
    }
}

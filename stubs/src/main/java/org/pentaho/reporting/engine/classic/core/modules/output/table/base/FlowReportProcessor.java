// Stand-in for the Pentaho Reporting class FlowReportProcessor: runs a report for table outputs as one
// continuous page.
package org.pentaho.reporting.engine.classic.core.modules.output.table.base;

import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.engine.classic.core.layout.output.AbstractReportProcessor;
import org.pentaho.reporting.engine.classic.core.layout.output.OutputProcessor;

/**
 * Выполнение отчёта для табличного вывода одной непрерывной страницей.
 */
public class FlowReportProcessor extends AbstractReportProcessor
{
    public FlowReportProcessor(MasterReport report, OutputProcessor outputProcessor) throws ReportProcessingException
    {
        super(report, outputProcessor);
    }
}

// Stand-in for the Pentaho Reporting class PageableReportProcessor: runs a report for a paged output (PDF).
package org.pentaho.reporting.engine.classic.core.modules.output.pageable.base;

import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.engine.classic.core.layout.output.AbstractReportProcessor;

/**
 * Выполнение отчёта для постраничного вывода; разбиение на физические страницы делает вывод.
 */
public class PageableReportProcessor extends AbstractReportProcessor
{
    public PageableReportProcessor(MasterReport report, AbstractPageableOutputProcessor outputProcessor)
            throws ReportProcessingException
    {
        super(report, outputProcessor);
    }
}

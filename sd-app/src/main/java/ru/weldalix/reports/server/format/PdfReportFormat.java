/*
 * Exports a report as PDF by running Pentaho's paginated PageableReportProcessor, with
 * NauPdfOutputProcessor writing to the caller's stream using the report's configuration and
 * resource manager.
 */
package ru.weldalix.reports.server.format;

import java.io.OutputStream;

import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.engine.classic.core.modules.output.pageable.base.PageableReportProcessor;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.reports.server.format.pdf.NauPdfOutputProcessor;

@Component
public class PdfReportFormat extends ReportFormatBase
{
    protected PdfReportFormat()
    {
        // The format code and the file extension are both "pdf".
        super("pdf", "pdf");
    }

    @Override
    public void processReport(String reportUUID, MasterReport report, OutputStream outputStream, Employee user)
            throws ReportProcessingException
    {
        NauPdfOutputProcessor outputProcessor = new NauPdfOutputProcessor(report.getConfiguration(), outputStream,
                report.getResourceManager());
        new PageableReportProcessor(report, outputProcessor).processReport();
    }
}

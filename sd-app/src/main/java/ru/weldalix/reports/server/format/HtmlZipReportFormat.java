/*
 * Packs a report into a zip archive holding report.html and its resources. A ZipRepository over a
 * buffered wrapper of the caller's stream supplies one root, used for both the main document and
 * the data files. AllItemsHtmlPrinter writes the output and SingleRepositoryURLRewriter rewrites
 * links within that single repository. The report runs through FlowReportProcessor, and then the
 * repository is closed. Repository I/O failures are rethrown as FxException.
 */
package ru.weldalix.reports.server.format;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.engine.classic.core.layout.output.OutputProcessor;
import org.pentaho.reporting.engine.classic.core.modules.output.table.base.FlowReportProcessor;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.AllItemsHtmlPrinter;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.HtmlOutputProcessor;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.HtmlPrinter;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.SingleRepositoryURLRewriter;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.StreamHtmlOutputProcessor;
import org.pentaho.reporting.libraries.repository.ContentIOException;
import org.pentaho.reporting.libraries.repository.ContentLocation;
import org.pentaho.reporting.libraries.repository.DefaultNameGenerator;
import org.pentaho.reporting.libraries.repository.Repository;
import org.pentaho.reporting.libraries.repository.zipwriter.ZipRepository;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.bo.employee.Employee;

@Component
public class HtmlZipReportFormat extends ReportFormatBase
{
    protected HtmlZipReportFormat()
    {
        // The format code "htmlZip" differs from the file extension "zip".
        super("htmlZip", "zip");
    }

    @Override
    public void processReport(String reportUUID, MasterReport report, OutputStream outputStream, Employee user)
            throws ReportProcessingException
    {
        ZipRepository zipRepository = new ZipRepository(new BufferedOutputStream(outputStream));
        // force the report to output its data and resources into the zip file
        ContentLocation root = getRoot(zipRepository);
        // Data shares the root with the main document, so resources are stored in the same
        // archive.
        ContentLocation data = root;

        HtmlOutputProcessor outputProcessor = new StreamHtmlOutputProcessor(report.getConfiguration());

        HtmlPrinter printer = new AllItemsHtmlPrinter(report.getResourceManager());
        // The main document is named report.html; data items get names generated from "content".
        printer.setContentWriter(root, new DefaultNameGenerator(root, "report.html"));
        printer.setDataWriter(data, new DefaultNameGenerator(data, "content"));
        printer.setUrlRewriter(new SingleRepositoryURLRewriter());
        outputProcessor.setPrinter(printer);

        new FlowReportProcessor(report, (OutputProcessor)outputProcessor).processReport();
        // Closing the repository completes the archive; this happens only if processReport
        // returned normally.
        close(zipRepository);
    }

    private void close(ZipRepository zipRepository)
    {
        try
        {
            zipRepository.close();
        }
        catch (IOException e)
        {
            throw new FxException(e);
        }
    }

    private ContentLocation getRoot(Repository repository)
    {
        try
        {
            return repository.getRoot();
        }
        catch (ContentIOException e)
        {
            throw new FxException(e);
        }
    }
}

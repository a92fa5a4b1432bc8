/*
 * Renders a report as a single HTML string and writes it UTF-8 encoded to the caller's stream. The
 * private processReport streams the main document into an in-memory repository, while images and
 * other data go to the injected ContentLocation. It then decodes the HTML as UTF-8 and replaces
 * every occurrence of the file repository's normalized URL with the configured resources web URL.
 * Timings of both phases are logged at debug level.
 */
package ru.weldalix.reports.server.format;

import com.google.common.base.Charsets;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import javax.inject.Inject;

import org.apache.commons.io.FilenameUtils;
import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.engine.classic.core.layout.output.OutputProcessor;
import org.pentaho.reporting.engine.classic.core.modules.output.table.base.StreamReportProcessor;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.FileSystemURLRewriter;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.HtmlOutputProcessor;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.HtmlPrinter;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.StreamHtmlOutputProcessor;
import org.pentaho.reporting.libraries.repository.ContentLocation;
import org.pentaho.reporting.libraries.repository.DefaultNameGenerator;
import org.pentaho.reporting.libraries.repository.file.FileRepository;
import org.pentaho.reporting.libraries.repository.stream.StreamRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.reports.engine.classic.core.modules.output.table.html.HtmlPrinterImpl;
import ru.weldalix.reports.server.ReportsConfiguration;

@Component
public class HtmlReportFormat extends ReportFormatBase
{
    private static final Logger LOG = LoggerFactory.getLogger(HtmlReportFormat.class);

    @Inject
    private ReportsConfiguration configuration;
    @Inject
    private FileRepository repository;
    @Inject
    private ContentLocation location;
    @Inject
    private ReportResourcesService resourcesService;

    protected HtmlReportFormat()
    {
        // The format code and the file extension are both "html".
        super("html", "html");
    }

    @Override
    public void processReport(String reportUUID, MasterReport report, OutputStream outputStream, Employee user)
            throws ReportProcessingException
    {
        try
        {
            String table = processReport(report);
            // The charset name comes from Guava's UTF-8 constant; an UnsupportedEncodingException
            // is rethrown as FxException.
            new PrintStream(outputStream, false, Charsets.UTF_8.displayName()).print(table);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new FxException(e);
        }
    }

    private String processReport(MasterReport report) throws ReportProcessingException
    {
        StopWatch sw = new StopWatch("processReport");
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Wrapping the buffer in a StreamRepository keeps the main HTML document in memory, so it
        // can be returned as a string.
        StreamRepository targetRepository = new StreamRepository(buffer);
        ContentLocation targetRoot = targetRepository.getRoot();

        HtmlOutputProcessor outputProcessor = new StreamHtmlOutputProcessor(report.getConfiguration());
        HtmlPrinter printer = new HtmlPrinterImpl(report.getResourceManager(), resourcesService);
        // The main document is named from "index" with the "html" extension.
        printer.setContentWriter(targetRoot, new DefaultNameGenerator(targetRoot, "index", "html"));
        ContentLocation dataRoot = location;
        // Data items go to the injected location instead of the buffer, so they remain stored
        // outside the returned string under names generated from "content".
        printer.setDataWriter(dataRoot, new DefaultNameGenerator(dataRoot, "content"));
        // Links to data items are produced by FileSystemURLRewriter; processResources then
        // rewrites the repository URL prefix that appears in the HTML.
        printer.setUrlRewriter(new FileSystemURLRewriter());
        outputProcessor.setPrinter(printer);

        sw.start("process");
        StreamReportProcessor reportProcessor = new StreamReportProcessor(report, (OutputProcessor)outputProcessor);
        reportProcessor.processReport();
        // The processor is closed after processing and before the buffer is read.
        reportProcessor.close();
        sw.stop();

        sw.start("resources");
        String content = new String(buffer.toByteArray(), Charsets.UTF_8);
        content = processResources(content);
        sw.stop();

        // The guard skips building the prettyPrint text when debug logging is off.
        if (LOG.isDebugEnabled()) LOG.debug("\n" + sw.prettyPrint());

        return content;
    }

    /**
     * Заменяет url к репозиторию в пребразованном в html отчете на абсолютный адрес, который можно использвать в
     * браузере для просмотра изображений.
     */
    private String processResources(String content)
    {
        try
        {
            // The repository URL is normalized with forward slashes before matching; replace is
            // literal and changes every occurrence, and text in any other form stays as it is.
            String url = FilenameUtils.normalize(repository.getURL().toString(), true);
            return content.replace(url, configuration.getResourcesWebUrl());
        }
        catch (MalformedURLException e)
        {
            throw new FxException(e);
        }
    }
}

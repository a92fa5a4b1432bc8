// Stand-in for the Pentaho Reporting class StreamHtmlOutputProcessor: HTML output of a report as one
// continuous document.
package org.pentaho.reporting.engine.classic.core.modules.output.table.html;

import org.pentaho.reporting.engine.classic.core.layout.model.LogicalPageBox;
import org.pentaho.reporting.engine.classic.core.layout.output.ContentProcessingException;
import org.pentaho.reporting.engine.classic.core.layout.output.LogicalPageKey;
import org.pentaho.reporting.engine.classic.core.layout.output.OutputProcessor;
import org.pentaho.reporting.engine.classic.core.layout.output.OutputProcessorMetaData;
import org.pentaho.reporting.engine.classic.core.modules.output.table.base.TableContentProducer;
import org.pentaho.reporting.libraries.base.config.Configuration;

/**
 * Вывод отчёта в HTML одним документом.
 */
public class StreamHtmlOutputProcessor implements HtmlOutputProcessor, OutputProcessor
{
    private final OutputProcessorMetaData metaData;
    private HtmlPrinter printer;
    private int pageCount;

    public StreamHtmlOutputProcessor(Configuration configuration)
    {
        metaData = new OutputProcessorMetaData(configuration);
    }

    @Override
    public HtmlPrinter getPrinter()
    {
        return printer;
    }

    @Override
    public void setPrinter(HtmlPrinter printer)
    {
        this.printer = printer;
    }

    @Override
    public OutputProcessorMetaData getMetaData()
    {
        return metaData;
    }

    @Override
    public void processContent(LogicalPageBox logicalPage) throws ContentProcessingException
    {
        if (printer == null)
        {
            throw new ContentProcessingException("No HTML printer set");
        }
        printer.print(new LogicalPageKey(pageCount++), logicalPage, new TableContentProducer(logicalPage));
    }

    @Override
    public void processingFinished() throws ContentProcessingException
    {
        printer.close();
        metaData.commit();
    }
}

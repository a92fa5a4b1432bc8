// Stand-in for the Pentaho Reporting class FlowExcelOutputProcessor: Excel output of a report as one
// continuous sheet.
package org.pentaho.reporting.engine.classic.core.modules.output.table.xls;

import java.io.OutputStream;

import org.pentaho.reporting.engine.classic.core.layout.model.LogicalPageBox;
import org.pentaho.reporting.engine.classic.core.layout.output.ContentProcessingException;
import org.pentaho.reporting.engine.classic.core.layout.output.LogicalPageKey;
import org.pentaho.reporting.engine.classic.core.layout.output.OutputProcessor;
import org.pentaho.reporting.engine.classic.core.layout.output.OutputProcessorMetaData;
import org.pentaho.reporting.engine.classic.core.modules.output.table.base.TableContentProducer;
import org.pentaho.reporting.engine.classic.core.modules.output.table.xls.helper.ExcelPrinter;
import org.pentaho.reporting.libraries.base.config.Configuration;
import org.pentaho.reporting.libraries.resourceloader.ResourceManager;

/**
 * Вывод отчёта в Excel одним листом.
 */
public class FlowExcelOutputProcessor implements OutputProcessor
{
    private final OutputProcessorMetaData metaData;
    private final ExcelPrinter printer = new ExcelPrinter();
    private int pageCount;

    public FlowExcelOutputProcessor(Configuration configuration, OutputStream outputStream,
            ResourceManager resourceManager)
    {
        metaData = new OutputProcessorMetaData(configuration);
        printer.init(configuration, metaData, outputStream, resourceManager);
    }

    @Override
    public OutputProcessorMetaData getMetaData()
    {
        return metaData;
    }

    /**
     * Формирует ли проход содержимое. Обработка отчёта идёт одним проходом, который всегда выводит содержимое.
     */
    public boolean isContentGeneratable()
    {
        return true;
    }

    @Override
    public void processContent(LogicalPageBox logicalPage) throws ContentProcessingException
    {
        processTableContent(new LogicalPageKey(pageCount++), logicalPage, new TableContentProducer(logicalPage));
    }

    @Override
    public void processingFinished() throws ContentProcessingException
    {
        processingContentFinished();
    }

    protected void processingContentFinished()
    {
        metaData.commit();
        printer.close();
    }

    protected void processTableContent(LogicalPageKey logicalPageKey, LogicalPageBox logicalPageBox,
            TableContentProducer tableContentProducer) throws ContentProcessingException
    {
        printer.print(logicalPageKey, logicalPageBox, tableContentProducer, false);
    }

    /**
     * Обновляет уже выведенную страницу.
     */
    protected void updateTableContent(LogicalPageKey logicalPageKey, LogicalPageBox logicalPageBox,
            TableContentProducer tableContentProducer, boolean performOutput) throws ContentProcessingException
    {
        printer.print(logicalPageKey, logicalPageBox, tableContentProducer, true);
    }
}

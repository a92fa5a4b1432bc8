/*
 * Pentaho Excel flow output processor that sends all table output to an ExcelPrinterNau built with
 * the given time zone and SXSSF flag. The template input stream and the xlsx switch are read from
 * and written to that printer. Pages are first printed with the update flag false;
 * updateTableContent reprints with true so that values such as aggregate results are filled in.
 * When content processing ends, the metadata is committed and the printer closed.
 */
package ru.weldalix.reports.server.format;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.TimeZone;

import org.pentaho.reporting.engine.classic.core.layout.model.LogicalPageBox;
import org.pentaho.reporting.engine.classic.core.layout.output.ContentProcessingException;
import org.pentaho.reporting.engine.classic.core.layout.output.LogicalPageKey;
import org.pentaho.reporting.engine.classic.core.modules.output.table.base.TableContentProducer;
import org.pentaho.reporting.engine.classic.core.modules.output.table.xls.FlowExcelOutputProcessor;
import org.pentaho.reporting.libraries.base.config.Configuration;
import org.pentaho.reporting.libraries.resourceloader.ResourceManager;

public class FlowExcelOutputProcessorNau extends FlowExcelOutputProcessor
{
    /**
     * Created once in the constructor; every print, setting and close in this class goes to this
     * instance.
     */
    private ExcelPrinterNau printer;

    public FlowExcelOutputProcessorNau(final Configuration configuration,
            final OutputStream outputStream,
            final ResourceManager resourceManager,
            final TimeZone timeZone,
            final boolean useSXSSFWorkbook)
    {
        super(configuration, outputStream, resourceManager);
        printer = new ExcelPrinterNau(timeZone, useSXSSFWorkbook);
        // The printer is initialised with the same configuration, stream and resource manager as
        // the superclass, plus the superclass metadata, so it writes straight to the caller's
        // stream.
        printer.init(configuration, getMetaData(), outputStream, resourceManager);
    }

    public InputStream getTemplateInputStream()
    {
        return printer.getTemplateInputStream();
    }

    public boolean isUseXlsxFormat()
    {
        return printer.isUseXlsxFormat();
    }

    public void setTemplateInputStream(final InputStream templateInputStream)
    {
        printer.setTemplateInputStream(templateInputStream);
    }

    public void setUseXlsxFormat(final boolean useXlsxFormat)
    {
        printer.setUseXlsxFormat(useXlsxFormat);
    }

    /**
     * Добавляет закрытие экселя после обработки всех данных
     */
    @Override
    protected void processingContentFinished()
    {
        // If content is not generatable in this pass, neither the commit nor the printer close
        // takes place.
        if (!isContentGeneratable())
        {
            return;
        }
        getMetaData().commit();

        printer.close();
    }

    @Override
    protected void processTableContent(final LogicalPageKey logicalPageKey,
            final LogicalPageBox logicalPageBox,
            final TableContentProducer tableContentProducer) throws ContentProcessingException
    {
        printer.print(logicalPageKey, logicalPageBox, tableContentProducer, false);
    }

    /**
     * Обновляет данные в уже выведеннной странице (для подстановки агрегирующих функций). true вторым параметром в
     * вызове print передается для обновления уже переданной колонки и ячейки
     */
    @Override
    protected void updateTableContent(final LogicalPageKey logicalPageKey,
            final LogicalPageBox logicalPageBox,
            final TableContentProducer tableContentProducer,
            final boolean performOutput) throws ContentProcessingException
    {
        // performOutput is ignored here; the call always reprints with the update flag set to
        // true.
        printer.print(logicalPageKey, logicalPageBox, tableContentProducer, true);
    }
}

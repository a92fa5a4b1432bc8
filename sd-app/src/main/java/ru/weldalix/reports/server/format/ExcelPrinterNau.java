package ru.weldalix.reports.server.format;

import java.io.IOException;
import java.util.TimeZone;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.pentaho.reporting.engine.classic.core.layout.model.LogicalPageBox;
import org.pentaho.reporting.engine.classic.core.modules.output.table.xls.helper.ExcelPrinter;

/**
 * Вывод отчета в Excel в заданном часовом поясе; книга XLSX без шаблона может создаваться потоковой
 * (SXSSF), чтобы большие отчеты не держать в памяти целиком.
 */
public class ExcelPrinterNau extends ExcelPrinter
{
    private final TimeZone timeZone;
    private final boolean useSXSSFWorkbook;

    public ExcelPrinterNau(TimeZone timeZone, boolean useSXSSFWorkbook)
    {
        this.timeZone = timeZone;
        this.useSXSSFWorkbook = useSXSSFWorkbook;
    }

    @Override
    protected Workbook createWorkbook() throws IOException
    {
        // Streaming is used only for XLSX without a template; template and XLS output use the base
        // workbook.
        if (useSXSSFWorkbook && isUseXlsxFormat() && getTemplateInputStream() == null)
        {
            return new SXSSFWorkbook();
        }
        return super.createWorkbook();
    }

    @Override
    protected TimeZone getTimeZone(LogicalPageBox page)
    {
        // A null time zone keeps the base printer's zone for the page.
        return timeZone != null ? timeZone : super.getTimeZone(page);
    }
}

package ru.weldalix.core.server.advlist.export;

import java.util.TimeZone;

import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Workbook;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.attr.FormatterContext;

/**
 * Создает и заполняет соотвествующие ячейки для различных типов атрибутов.
 *
 */
public abstract class AbstractXlsCellCreator implements XlsCellCreator
{
    private TimeZone timeZone;

    /**
     * No special style by default; subclasses override this when their cells need a format.
     */
    @Override
    public CellStyle createCellStyle(final Workbook workbook)
    {
        return null;
    }

    @Override
    public void setCellValue(final Cell cell, final Object attributeValue, final Workbook workbook,
        final FormatterContext context, final TimeZone timeZone)
    {
        // Stores the zone on the instance for getTimeZone(); calls on a shared instance are
        // serialized so each call sees its own zone.
        synchronized (this)
        {
            this.timeZone = timeZone;
            setCellValue(cell, attributeValue, workbook, context);
        }
    }

    protected TimeZone getTimeZone()
    {
        return timeZone;
    }

    protected abstract void setCellValue(Cell cell, Object attributeValue, Workbook workbook, FormatterContext context);

    protected String trim(final String value)
    {
        if(StringUtilities.isEmpty(value))
        {
            return value;
        }
        // Text is cut to the maximum cell length of the EXCEL97 format; empty or null values are
        // returned unchanged.
        Integer maxValue = SpreadsheetVersion.EXCEL97.getMaxTextLength();
        return value.length() > maxValue ? value.substring(0, maxValue) : value;
    }
}

/*
 * Writes date-time attributes as real spreadsheet dates with the display pattern dd.MM.yyyy HH:mm,
 * shifted into the time zone handed to the base class.
 */
package ru.weldalix.core.server.advlist.export;

import java.util.Calendar;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.context.i18n.LocaleContextHolder;

import ru.weldalix.core.shared.attr.FormatterContext;

/**
 * Создает и заполняет соотвествующие ячейки для атрибутов типа dateTime.
 *
 */
@CellCreatorComponent(codes = "dateTime")
public class DateTimeXlsCellCreator extends AbstractXlsCellCreator
{
    private static final String DATE_TIME_FORMAT = "dd.MM.yyyy HH:mm";

    @Override
    public CellStyle createCellStyle(final Workbook workbook)
    {
        CellStyle dateTimeStyle = workbook.createCellStyle();
        dateTimeStyle.setDataFormat(workbook.createDataFormat().getFormat(DATE_TIME_FORMAT));
        return dateTimeStyle;
    }

    @Override
    public void setCellValue(final Cell cell, final Object attributeValue, final Workbook workbook,
            final FormatterContext context)
    {
        // Null leaves the cell without a value.
        if(null != attributeValue)
        {
            // getTimeZone returns the zone stored by the five-argument setCellValue; otherwise it
            // holds whatever the last such call stored. The Calendar carries that zone's
            // wall-clock fields into the cell.
            Calendar cal = Calendar.getInstance(getTimeZone(), LocaleContextHolder.getLocale());
            cal.setTime((Date)attributeValue);
            cell.setCellValue(cal);
        }
    }
}

/*
 * Writes date attributes as spreadsheet dates with the display pattern dd.MM.yyyy and does no time
 * zone conversion of its own.
 */
package ru.weldalix.core.server.advlist.export;

import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Workbook;

import ru.weldalix.core.shared.attr.FormatterContext;

/**
 * Создает и заполняет соотвествующие ячейки для атрибутов типа date.
 *
 */
@CellCreatorComponent(codes = "date")
public class DateXlsCellCreator extends AbstractXlsCellCreator
{
    private static final String DATE_FORMAT = "dd.MM.yyyy";

    @Override
    public CellStyle createCellStyle(final Workbook workbook)
    {
        CellStyle dateStyle = workbook.createCellStyle();
        dateStyle.setDataFormat(workbook.createDataFormat().getFormat(DATE_FORMAT));
        return dateStyle;
    }

    @Override
    public void setCellValue(final Cell cell, final Object attributeValue, final Workbook workbook,
            final FormatterContext context)
    {
        // Null leaves the cell without a value; any other value must be a java.util.Date.
        if(null != attributeValue)
        {
            cell.setCellValue((Date)attributeValue);
        }
    }
}

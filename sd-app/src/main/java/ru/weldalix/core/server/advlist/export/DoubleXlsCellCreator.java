/*
 * Writes numeric attributes as numbers rather than text, so the spreadsheet can calculate with
 * them.
 */
package ru.weldalix.core.server.advlist.export;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Workbook;

import ru.weldalix.core.shared.attr.FormatterContext;

/**
 * Создает и заполняет соотвествующие ячейки для числового поля {@link ru.weldalix.core.shared.attr.type.DoubleType}.
 *
 */
@CellCreatorComponent(codes = "double")
public class DoubleXlsCellCreator extends AbstractXlsCellCreator
{
    @Override
    public void setCellValue(final Cell cell, final Object attributeValue, final Workbook workbook,
        final FormatterContext context)
    {
    	cell.setCellType(Cell.CELL_TYPE_NUMERIC);
        if(null != attributeValue)
        {
            // Any Number works, widened to double, so an Integer 5 is stored as 5.0.
            Number n = (Number)attributeValue;
            cell.setCellValue(n.doubleValue());
        }
        else
        {
            // Null gets an empty string rather than a number.
            cell.setCellValue("");
        }
    }
}

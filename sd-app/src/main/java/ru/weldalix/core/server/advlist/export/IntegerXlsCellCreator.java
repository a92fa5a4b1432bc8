/*
 * Writes integer attribute values as numeric cells, under the type code integer.
 */
package ru.weldalix.core.server.advlist.export;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Workbook;

import ru.weldalix.core.shared.attr.FormatterContext;

/**
 * Класс для  set'a целочисленных значениий
 *
 */
@CellCreatorComponent(codes = { "integer" })
public class IntegerXlsCellCreator extends AbstractXlsCellCreator
{

@Override
public void setCellValue(Cell cell, Object attributeValue,
	                 Workbook workbook, FormatterContext context)
{
    cell.setCellType(Cell.CELL_TYPE_NUMERIC);
    if (null != attributeValue)
    {
        Number n = (Number) attributeValue;
        cell.setCellValue(n.doubleValue());
    }
    else
    {
        // A null value is written as an empty string instead of a number.
        cell.setCellValue("");
    }
}
}

package ru.weldalix.core.server.advlist.export;

import java.util.TimeZone;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Workbook;

import ru.weldalix.core.shared.attr.FormatterContext;

/**
 * Интерфейс описывает обработчик создания и установки значений ячейки xls
 *
 *
 */
public interface XlsCellCreator
{
/**
 * Интерфейс для создания стиля ячейки xls.
 *
 * @param workbook
 *            книга из Apache Poi.
 * @return Стиль для созданной ячейки в xls.
 *
 */
CellStyle createCellStyle(Workbook workbook);
/**
 * Интерфейс для set'a значений в ячейку.
 *
 * @param cell
 *            ячейка для записи .
 * @param attributeValue
 *            значение для записи.
 * @param workbook
 *            книга для записи.
 * @param context
 *            контекст.
 * @param timeZone
 *            часовой пояс для даты.
 *
 */
void setCellValue(Cell cell, Object attributeValue, Workbook workbook, FormatterContext context,
	TimeZone timeZone);
}

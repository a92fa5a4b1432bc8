/*
 * Writes password attributes as a fixed masking string, so the real value never reaches the file.
 */
package ru.weldalix.core.server.advlist.export;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Workbook;

import ru.weldalix.core.shared.attr.FormatterContext;

/**
 * Класс для вывода атрибута password. Прячет пароль.
 *
 */
@CellCreatorComponent(codes = { "password" })
public class PasswordXlsCellCreator extends AbstractXlsCellCreator
{
@Override
public void setCellValue(Cell cell, Object attributeValue, Workbook workbook,
	FormatterContext context)
{
    // The attribute value is ignored completely.
    cell.setCellValue("\u2022\u2022\u2022\u2022\u2022\u2022\u2022");
}
}

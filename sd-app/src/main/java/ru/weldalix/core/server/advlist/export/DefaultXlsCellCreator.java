/*
 * Fallback writer that formats any value to text through FormatterService and trims it to the
 * spreadsheet text length limit.
 */
package ru.weldalix.core.server.advlist.export;

import javax.inject.Inject;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Workbook;

import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.FormatterService;

/**
 * Создает и заполняет соотвествующие ячейки для атрибутов без выбранных по умолчанию значений.
 *
 */
@CellCreatorComponent(codes = "defaultCreator")
public class DefaultXlsCellCreator extends AbstractXlsCellCreator
{
    @Inject
    FormatterService formattersService;

    @Override
    public void setCellValue(final Cell cell, final Object attributeValue, final Workbook workbook,
        final FormatterContext context)
    {
        String value = trim(formattersService.format(context, attributeValue));
        cell.setCellValue(value);
    }
}

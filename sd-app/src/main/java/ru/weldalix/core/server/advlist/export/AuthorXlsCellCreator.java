/*
 * Writes author attributes as text. A missing author becomes a localized message; any other value
 * is formatted through FormatterService and trimmed to the spreadsheet text length limit.
 */
package ru.weldalix.core.server.advlist.export;

import javax.inject.Inject;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Workbook;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.FormatterService;

/**
 * Создает и заполняет соотвествующие ячейки для атрибутов типа author.
 *
 */
@CellCreatorComponent(codes = "author")
public class AuthorXlsCellCreator extends AbstractXlsCellCreator
{
    @Inject
    MessageFacade messages;

    @Inject
    FormatterService formattersService;

    @Override
    public void setCellValue(final Cell cell, final Object attributeValue, final Workbook workbook,
        final FormatterContext context)
    {
        String value;
        // Null is shown as the message under the superuser key rather than as an empty cell.
        if(null == attributeValue)
        {
            value = messages.getMessage("DefaultMetaObjectToDtObjectMapper.superuser");
        }
        else
        {
            value = trim(formattersService.format(context, attributeValue));
        }
        cell.setCellValue(value);
    }
}

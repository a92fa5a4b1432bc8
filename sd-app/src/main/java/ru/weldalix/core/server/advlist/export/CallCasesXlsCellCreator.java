/*
 * Writes a collection of class identifiers as one text cell. The cell lists the metaclass title of
 * each element, joined in iteration order and trimmed to the spreadsheet text length limit.
 */
package ru.weldalix.core.server.advlist.export;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Workbook;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Создает и заполняет соотвествующие ячейки для атрибутов типа callCases.
 *
 */
@CellCreatorComponent(codes = "callCases")
public class CallCasesXlsCellCreator extends AbstractXlsCellCreator
{
    @Inject
    MetainfoService metainfoService;

    @Override
    public void setCellValue(final Cell cell, final Object attributeValue, final Workbook workbook,
        final FormatterContext context)
    {
        List<String> caseTitles = Lists.newArrayList();
        // The value must be a Collection of ClassFqn, and each element costs one metaclass lookup.
        for(ClassFqn callCase : (Collection<ClassFqn>)attributeValue)
        {
            caseTitles.add(metainfoService.getMetaClass(callCase).getTitle());
        }
        String value = trim(StringUtilities.join(caseTitles));
        cell.setCellValue(value);
    }
}

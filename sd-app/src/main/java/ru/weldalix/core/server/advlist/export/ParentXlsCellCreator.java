/*
 * Writes the value of a parent attribute as formatted text. When the value is null, the root's
 * title may be written instead.
 */
package ru.weldalix.core.server.advlist.export;

import com.google.common.collect.Collections2;

import java.util.Collection;

import javax.inject.Inject;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Workbook;

import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.filters.RelationFilters;

/**
 * Класс для вывода parent атрибутов.
 *
 */
@CellCreatorComponent(codes = { "parent" })
public class ParentXlsCellCreator extends AbstractXlsCellCreator
{
@Inject
FormatterService formattersService;
@Inject
RootDao rootDao;
@Override
public void setCellValue(Cell cell, Object attributeValue, Workbook workbook,
	FormatterContext context)
{
    String value = null;
    // A null parent falls back to the core root's title, but only when the attribute's metaclass
    // has exactly two outgoing parent relations; otherwise the value stays null.
    if (attributeValue == null) {
        {
            Attribute attribute = context.getAttribute();
            CommonUtils.assertAttrNotNull(attribute);
            Collection<Relation> parentRel = Collections2.filter(
                attribute.getMetaClass().getOutgoingRelation(), RelationFilters.isParent());
            if (2 == parentRel.size()) {
                value = trim(this.rootDao.getCoreRoot().getTitle());
            }
        }
    } else {
        // A non-null parent is turned into text by the formatter service, using the context's
        // attribute and presentation code.
        value = trim(this.formattersService.format(context, attributeValue));
    }
    cell.setCellValue(value);
}
}
